/*
 * Lets the player pick opponents from a list and send them a written challenge. showPlayers builds
 * rows from the snapshot's players, and each row carries its CheckBox as its tag. onItemClick
 * toggles that box. onClick gathers the ticked user ids, checks that at least one is ticked and
 * that the declaration is not blank, then hands both to the hall service's challenge dialog.
 * ChallengeCallback leaves the page when that dialog finishes.
 */
package com.rendabex.sdk;

import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norvavel.rendabex.RendaBex;
import com.norvavel.rendabex.apis.Apis;

import java.util.List;
import java.util.Vector;

/**
 * Single shared page where the player ticks opponents and writes a declaration before sending a
 * challenge. State such as opponentBoxes lives on the one INSTANCE, so each showPlayers must reset it.
 */
public class ChallengePage extends BasePanel implements View.OnClickListener, AdapterView.OnItemClickListener
{
    /**
     * Replaced on each showPlayers call; onClick reads the text from the most recently built view.
     */
    private EditText declarationInput;
    /**
     * Every CheckBox built by buildRows, in row order; onClick scans this list for ticked boxes.
     */
    private List opponentBoxes = new Vector();
    private static ChallengePage INSTANCE = new ChallengePage();

    private ChallengePage()
    {
    }

    /**
     * Builds one horizontal row per UserInfo: a bold name that takes the spare width, then a
     * CheckBox tagged with the user id. Each box is also appended to opponentBoxes. A null list
     * yields an empty list, so the ListView shows no rows.
     */
    private List buildRows(List items)
    {
        List rows = new Vector();
        if (items == null)
            return rows;
        for (UserInfo item : (List<UserInfo>) items)
        {
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(-1, UiResources.headerHeight);
            LinearLayout row = createRow(params, 0);
            // 16 is Gravity.CENTER_VERTICAL, which centers the name and the box within the fixed
            // headerHeight row.
            row.setGravity(16);
            row.setPadding(UiResources.margin, 0, UiResources.margin, 0);
            TextView nameView = new TextView(this.game);
            LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(-2, -2, 1.0F);
            nameView.setLayoutParams(nameParams);
            nameView.setText(item.displayName);
            nameView.getPaint().setFakeBoldText(true);
            nameView.setTextSize(16.0F);
            row.addView(nameView);

            CheckBox checkView = new CheckBox(this.game);
            checkView.setTag(item.userId);
            // The box does not take taps itself. Taps reach the ListView row, and onItemClick does
            // the toggling.
            checkView.setFocusable(false);
            checkView.setClickable(false);
            this.opponentBoxes.add(checkView);
            row.addView(checkView);

            // onItemClick finds the box through this tag, so the row's tag must stay the CheckBox.
            row.setTag(checkView);
            rows.add(row);
        }
        return rows;
    }

    public static synchronized ChallengePage create(RendaBex game, ViewGroup container)
    {
        INSTANCE.game = game;
        INSTANCE.container = container;
        return INSTANCE;
    }

    /**
     * Precondition: result is non-null, because its players are read without a check.
     * ChallengerCallback opens this page only with a non-empty players list.
     */
    public final void showPlayers(RoomSnapshot result)
    {
        List members = result.players;
        // Must come before buildRows, which appends to this list.
        this.opponentBoxes.clear();
        LinearLayout layout = createColumn(-1, -1, 1);

        View headView = createCountRow("下战书");

        View assistant = createDefaultLabel("找个高手PK吧");

        ListView listView = createListView();
        // Weight 1 with wrap height lets the list fill the space left over after the header, the
        // label and the declaration block.
        LinearLayout.LayoutParams layParam = new LinearLayout.LayoutParams(-1, -2, 1.0F);
        listView.setLayoutParams(layParam);
        listView.setAdapter(new ViewListAdapter(buildRows(members)));
        listView.setDivider(UiResources.dividerImage);
        listView.setOnItemClickListener(this);
        listView.setScrollingCacheEnabled(false);
        // 2 is CHOICE_MODE_MULTIPLE, so several opponents can be chosen at once.
        listView.setChoiceMode(2);

        LinearLayout llDeclaration = new LinearLayout(this.game);
        llDeclaration.setPadding(UiResources.margin, 0, UiResources.margin, UiResources.margin);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        llDeclaration.setLayoutParams(params);
        llDeclaration.setOrientation(1);
        TextView tv = new TextView(this.game);
        tv.setText("输入您的挑战宣言:");

        llDeclaration.addView(tv);

        LinearLayout inputLayout = new LinearLayout(this.game);
        LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(-1, -2);
        inputLayout.setLayoutParams(inputParams);
        inputLayout.setOrientation(1);
        inputLayout.setGravity(1);

        this.declarationInput = new EditText(this.game);
        // Prefilled with result.declaration. Typed text is capped at 64 characters by the filter below.
        this.declarationInput.setText(result.declaration);
        LinearLayout.LayoutParams inParams = new LinearLayout.LayoutParams(-1, -2);
        this.declarationInput.setLayoutParams(inParams);
        this.declarationInput.setLines(2);
        // 48 is Gravity.TOP, so text in the two-line box starts at its top edge.
        this.declarationInput.setGravity(48);
        this.declarationInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(64)});
        inputLayout.addView(this.declarationInput);

        Button startChallengeButton = new Button(this.game);
        startChallengeButton.setBackgroundDrawable(UiResources.inviteButton);
        startChallengeButton.setText("立  即  挑  战");
        startChallengeButton.setTextColor(-1);
        startChallengeButton.setTextSize(20.0F);
        startChallengeButton.setOnClickListener(this);
        inputLayout.addView(startChallengeButton);

        llDeclaration.addView(inputLayout);

        layout.addView(headView);
        layout.addView(assistant);
        layout.addView(listView);
        layout.addView(llDeclaration);

        this.container.addView(layout);
    }

    @Override
    public void onClick(View v)
    {
        // For example, with three rows where the first and third are ticked, targets holds those
        // two users' ids as strings, in row order.
        List targets = new Vector();
        for (CheckBox cb : (List<CheckBox>) opponentBoxes)
        {
            if (!cb.isChecked())
                continue;
            targets.add(cb.getTag().toString());
        }
        // The checks run in order, so having no ticked opponent is reported before a blank
        // declaration. A declaration of only spaces counts as blank because it is trimmed for the
        // test.
        if (targets.size() <= 0)
        {
            showToast("请选择作战对象!");
        } else if ((this.declarationInput.getText() == null) || (this.declarationInput.getText().toString() == null) || (this.declarationInput.getText().toString().trim().length() == 0))
        {
            showToast("战书宣言怎么可为空!~~~");
        } else
        {
            // The untrimmed text is sent; the trim above is used only for the blank test.
            Apis.getInstance().getGamehallService().showChallengeDialog(this.game, this.declarationInput.getText().toString(), targets, new ChallengeCallback(this));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // view is the tapped row. Its tag is the CheckBox set in buildRows, and each tap flips it.
        if (view != null)
        {
            CheckBox box = (CheckBox) view.getTag();
            box.setChecked(!box.isChecked());
        }
    }
}

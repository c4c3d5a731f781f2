package src;

import javax.microedition.lcdui.Image;

/**
 * Menu and UI state machine. uistate selects which setup runs in changeUi, which key handler runs
 * in UiKeyProcess, and which screen drawUi renders. The three switches must be kept in step when a
 * state is added.
 */
public class GameLogic
        implements GameData {

    byte uistate;
    GameCanvas canvas;
    byte weapondetailname;
    //角色〉武器使用数量
    byte weaponboxusednum;
    // 角色〉道具使用数量
    byte itemboxusednum;
    /**
     * Each row is one weapon slot. Column 0 is the name id, and column 1 equal to 1 marks the
     * equipped weapon.
     */
    byte[][] weaponboxdata;
    byte[][] currentshopbox;
    /**
     * Each row is one item slot. Column 0 is the id (a slot opens a menu only when it is above
     * -1), and column 1 is handed to processNeedNum.
     */
    byte[][] itemboxdata;
    int commandindex;
    byte[] commandlist;
    // 选项状态
    int commandstate;
    // 是否显示选项
    boolean iscommand;
    int weaponselectedindex;
    int weaponstartindex;
    int beibaoselectedindex;
    int beibaostartindex;
    int shopstartindex;
    int shopselectedindex;
    int qitaselectedindex;
    byte savestate;
    byte neednum;
    String commandstr;
    int changeweaponindex;
    byte changeweaponimagetime;
    int rolemenuselectedindex;
    /**
     * Its length sets where tab selection wraps in roleMenuKeyProcess.
     */
    final byte[] rolemenuindex;
    byte weapondetailreturnstate;
    byte addstate;

    //用来确定那个商店
    int shopreturnstate;
    int itemboxreturnstate;
    int weaponboxreturnstate;

    byte playerweaponname;
    byte compareweaponname;

    byte compareweaponreturnstate;

    final byte[] boxcommandlist0;
    final byte[] boxcommandlist1;
    final byte[] wuqicommandlist;

    byte minigamestate;

    final byte[] duanzaolist;

    int duanzaoselectedindex;
    byte duanzaoreturnstate;

    int chengjiuselectedindex;
    int chengjiustartindex;

    byte jianpureturnstate;
    byte jianpustate;
    byte jianpuframeindex;

    byte saleweaponname;
    byte saleweaponstate;

    Image[] weaponImages;
    byte loadweaponimagetime;
    byte loadweaponname;

    int tongjiselectedindex;
    int tongjistartindex;

    byte missionreturnstate;
    byte missionuistate;

    byte qiangzhiduanzao;

    byte yulantime;
    byte yulanindex;
    byte[] yulanwuqi;

    int hejiustate;
    int dubostate;
    int toucaistate;

    /**
     * Sets uistate first, then resets the cursors and loads the data for the new screen. Several
     * cases read fields the caller must have set beforehand, such as weapondetailname,
     * saleweaponname and duanzaoselectedindex.
     */
    public void changeUi(int ui) {
        uistate = (byte) ui;

        // 预处理
        switch (uistate) {
            case 1: {
                // Entering the role menu resets both list windows to the top, so the first row of
                // the current tab is read. This assumes weaponboxdata and itemboxdata each have a
                // row 0.
                commandindex = 0;
                itemboxreturnstate = 0;
                weaponboxreturnstate = 0;
                weaponselectedindex = 0;
                weaponstartindex = 0;
                beibaostartindex = 0;
                beibaoselectedindex = 0;
                // Only the tab that is currently selected gets its info panel filled.
                switch (rolemenuselectedindex) {
                    case 1: {
                        setWeaponinfo(weaponboxdata[weaponselectedindex
                                + weaponstartindex][0]);
                        loadweaponimagetime = 0;
                        loadweaponname = weaponboxdata[weaponselectedindex
                                + weaponstartindex][0];
                    }
                    break;
                    case 2: {
                        setIteminfo(itemboxdata[beibaostartindex + beibaoselectedindex][0]);
                    }
                    break;
                }
            }
            break;
            case 2: {
                commandindex = 0;
                loadweaponimagetime = 0;
                loadweaponname = duanzaolist[duanzaoselectedindex];
                // Only the duanzao screen (2) resets qiangzhiduanzao; entering state 18 leaves it
                // as it was.
                qiangzhiduanzao = -1;
                setWeaponinfo1(duanzaolist[duanzaoselectedindex]);
            }
            break;
            case 3: {
                // States 3, 15, 16 and 23 share shopKeyProcess and drawShop. shopreturnstate (0,
                // 1, 2 or 3) is what tells them apart, and it is assigned after the list is built.
                initshoplist();
                shopreturnstate = 0;
            }
            break;
            case 4: {
                missionuistate = 0;
            }
            break;
            case 5: {
                hejiustate = 0;
                minigamestate = 0;
            }
            break;
            case 7: {
                setweaponDetail(weapondetailname);
            }
            break;
            case 8: {
                savestate = 0;
            }
            break;
            case 10: {
                dubostate = 0;
                minigamestate = 0;
            }
            break;
            case 11: {
                toucaistate = 0;
                minigamestate = 0;
            }
            break;
            case 13: {
                duanzaoreturnstate = 0;
            }
            break;
            case 14: {
                // currentshopbox is rebuilt before it is read. shopstartindex and
                // shopselectedindex are not reset here, so they must still fall within the new
                // list.
                initweaponshoplist();
                loadweaponimagetime = 0;
                loadweaponname = currentshopbox[shopstartindex + shopselectedindex][0];
            }
            break;
            case 15: {
                initshenmishoplist();
                shopreturnstate = 1;
            }
            break;
            case 16: {
                initcailiaoshoplist();
                shopreturnstate = 2;
            }
            break;
            case 18: {
                jianpustate = 0;
                jianpuframeindex = 0;
                jianpureturnstate = 0;
                loadweaponimagetime = 0;
                loadweaponname = duanzaolist[duanzaoselectedindex];
                setWeaponinfo1(duanzaolist[duanzaoselectedindex]);
            }
            break;
            case 20: {
                setChengjiuinfo(chengjiuselectedindex + chengjiustartindex);
            }
            break;
            case 21: {
                setTongjiinfo(tongjiselectedindex + tongjistartindex);
            }
            break;
            case 22: {
                // yulanindex is reset before being used as the index, so the preview always starts
                // at the first entry of yulanwuqi.
                yulantime = 0;
                yulanindex = 0;
                loadweaponimagetime = 0;
                loadweaponname = yulanwuqi[yulanindex];
            }
            break;
            case 23: {
                initsuishenshoplist();
                shopreturnstate = 3;
            }
            break;
            case 24: {
                initgonggao();
            }
            break;
            case 25: {
                saleweaponstate = 0;
                setweaponDetail2(saleweaponname);
                loadweaponimagetime = 0;
                loadweaponname = saleweaponname;
                // The player's weapon is captured once on entry, so the sale screen compares
                // against the weapon held at that moment.
                playerweaponname = getPlayerWeaponName();
            }
            break;
        }

    }

    /**
     * States 15, 16 and 23 reuse the state 3 shop handler. State 22 has no key handler, so it is
     * drawn but keys are ignored here.
     */
    public void UiKeyProcess() {
        switch (uistate) {
            case 0:
                systemMenuKeyProcess();
                break;
            case 1:
                roleMenuKeyProcess();
                break;
            case 2:
                duanzaoKeyProcess();
                break;
            case 3:
                shopKeyProcess();
                break;
            case 4:
                missionUiKeyProcess();
                break;
            case 5:
                hejiuUiKeyProcess();
                break;
            case 6:
                compareWeaponKeyProcess();
                break;
            case 7:
                weaponDetailKeyProcess();
                break;
            case 8:
                saveUiKeyProcess();
                break;
            case 9:
                choiceUiKeyProcess();
                break;
            case 10:
                duboUiKeyProcess();
                break;
            case 11:
                toucaiUiKeyProcess();
                break;
            case 12:
                missionfinishedKeyProcess();
                break;
            case 13:
                duanzaomenuKeyProcess();
                break;
            case 14:
                weaponshopKeyProcess();
                break;
            case 15:
                shopKeyProcess();
                break;
            case 16:
                shopKeyProcess();
                break;
            case 17:
                acceptMissionKeyProcess();
                break;
            case 18:
                jianPuUiKeyProcess();
                break;
            case 19:
                wdhUiKeyProcess();
                break;
            case 20:
                chengjiuKeyProcess();
                break;
            case 21:
                tongjiKeyProcess();
                break;
            case 23:
                shopKeyProcess();
                break;
            case 24:
                gonggaoKeyProcess();
                break;
            case 25:
                saleweaponKeyProcess();
                break;
        }
    }

    public void uiProcess() {

        // This runs on every frame whatever the uistate. Each screen starts loading by setting
        // loadweaponimagetime to 0 together with loadweaponname.
        loadWeaponImages();
        switch (uistate) {
            case 8: {
                switch (canvas.lastgamestate) {
                    case 3: {
                        // 存档界面时场景继续更新
                        canvas.rolem.Process();
                        canvas.rolem.paixuProcess();
                        canvas.camera.cameraProcess();
                        canvas.mapm.weatherProcess();
                    }
                    break;
                }
            }
            break;
        }
    }

    public void drawUi() {

        switch (uistate) {
            case 0:
                drawSystemMenu();
                // Only some screens draw the money overlay on top of their own drawing.
                drawMoney();
                break;
            case 1:
                drawRoleMenu();
                drawMoney();
                break;
            case 2:
                drawduanzao();
                break;
            case 3:
                drawShop();
                drawMoney();
                break;
            case 4:
                drawMissionUi();
                drawMoney();
                break;
            case 5:
                drawhejiuUi();
                break;
            case 6:
                drawCompareWeapon(playerweaponname, compareweaponname);
                break;
            case 7:
                drawWeaponDetail();
                break;
            case 8:
                drawSaveUi();
                break;
            case 9:
                drawChoiceUi();
                break;
            case 10:
                drawduboUi();
                break;
            case 11:
                drawtoucaiUi();
                break;
            case 12:
                drawmissionfinished();
                break;
            case 13:
                drawduanzaomenu();
                break;
            case 14:
                drawWeaponShop();
                drawMoney();
                break;
            case 15:
                drawShop();
                drawMoney();
                break;
            case 16:
                drawShop();
                drawMoney();
                break;
            case 17:
                drawAcceptMission();
                break;
            case 18:
                drawJianPuUi();
                drawMoney();
                break;
            case 19:
                drawwdhUi();
                break;
            case 20:
                drawChengjiu();
                break;
            case 21:
                drawTongji();
                break;
            case 22:
                drawyulan();
                break;
            case 23:
                drawShop();
                drawMoney();
                break;
            case 24:
                drawgonggaolan();
                break;
            case 25:
                drawsaleweapon();
                break;
        }
    }

    /**
     * The key branches form an else-if chain, so only the first matching key is handled per call.
     * The IsKeyHold checks with 10 let the list keys act again while held.
     */
    private void roleMenuKeyProcess() {
        if (Control.IsKeyDown(327712)) {
            switch (rolemenuselectedindex) {
                case 1: {
                    if (iscommand) {
                        switch (commandstate) {
                            case 0: {
                                switch (commandlist[commandindex]) {
                                    case 0: {
                                        // Column 1 of a weapon row is compared with 1 to decide
                                        // whether it is already equipped. Column 0 holds the
                                        // weapon name id used everywhere else.
                                        if (weaponboxdata[weaponselectedindex
                                                + weaponstartindex][1] == 1) {
                                            commandstr = "武器已装备。";
                                            commandstate = 1;
                                        } else {
                                            commandstate = 5;
                                            changeweaponimagetime = 0;
                                            // Only changeweaponindex and the timer are recorded
                                            // here. The confirm branch has no case for
                                            // commandstate 5, so pressing confirm again does
                                            // nothing while in that state.
                                            changeweaponindex = weaponselectedindex
                                                    + weaponstartindex;
                                        }
                                    }
                                    break;
                                    case 1: {
                                        weapondetailname = weaponboxdata[weaponselectedindex
                                                + weaponstartindex][0];
                                        weapondetailreturnstate = 0;
                                        // weapondetailname must be set before this call, because
                                        // changeUi(7) passes it straight to setweaponDetail.
                                        changeUi(7);
                                    }
                                    break;
                                    case 2: {
                                        compareweaponname = weaponboxdata[weaponselectedindex
                                                + weaponstartindex][0];
                                        playerweaponname = getPlayerWeaponName();
                                        compareweaponreturnstate = 0;
                                        // changeUi has no setup for state 6, so the two names set
                                        // just above are exactly what drawCompareWeapon receives.
                                        changeUi(6);
                                    }
                                    break;
                                }
                            }
                            break;
                            case 1: {
                                iscommand = false;
                            }
                            break;
                            case 2: {
                                iscommand = false;
                            }
                            break;
                        }
                    } else {
                        iscommand = true;
                        commandindex = 0;
                        commandstate = 0;
                        commandlist = wuqicommandlist;
                    }
                }
                break;
                case 2: {
                    if (iscommand) {
                        switch (commandstate) {
                            case 0: {
                                switch (commandlist[commandindex]) {
                                    case 0: {
                                        commandstr = "确定使用吗？";
                                        commandstate = 1;
                                    }
                                    break;
                                    case 1: {
                                        commandstate = 3;
                                    }
                                    break;
                                }
                            }
                            break;
                            case 1: {
                                // Use and discard both end up in state 1, and which one runs is
                                // decided by commandlist[commandindex]. The left and right keys
                                // only move commandindex in state 0, which is what keeps this
                                // choice stable.
                                switch (commandlist[commandindex]) {
                                    case 0: {
                                        useItem(itemboxdata[beibaostartindex
                                                + beibaoselectedindex][0],
                                                beibaostartindex
                                                        + beibaoselectedindex);
                                        // When useItem leaves addstate at -2, the view is pulled
                                        // back one row, scroll offset first and cursor only if the
                                        // offset is already 0. For example, with start 1 and
                                        // cursor 2 (index 3), start drops to 0 and the index
                                        // becomes 2.
                                        if (addstate == -2) {
                                            if (beibaostartindex > 0)
                                                beibaostartindex--;
                                            else if (beibaoselectedindex > 0)
                                                beibaoselectedindex--;
                                        }
                                        commandstate = 4;
                                        setIteminfo(itemboxdata[beibaostartindex
                                                + beibaoselectedindex][0]);
                                    }
                                    break;
                                    case 1: {
                                        reduceItem(beibaostartindex
                                                        + beibaoselectedindex,
                                                itemboxdata[beibaostartindex
                                                        + beibaoselectedindex][0],
                                                neednum);
                                        // Same pull-back as after using an item, applied after a
                                        // discard that leaves addstate at -2.
                                        if (addstate == -2) {
                                            if (beibaostartindex > 0)
                                                beibaostartindex--;
                                            else if (beibaoselectedindex > 0)
                                                beibaoselectedindex--;
                                        }
                                        commandstr = "已丢弃。";
                                        commandstate = 2;
                                        setIteminfo(itemboxdata[beibaostartindex
                                                + beibaoselectedindex][0]);
                                    }
                                    break;
                                }
                            }
                            break;
                            case 2:
                                iscommand = false;
                                break;
                            case 3: {
                                commandstr = "确定丢弃吗？";
                                commandstate = 1;
                            }
                            break;
                            case 4:
                                iscommand = false;
                                break;
                        }
                    } else {

                        // The command menu opens only for a slot whose id is above -1; any lower
                        // id leaves the menu closed.
                        if (itemboxdata[beibaostartindex + beibaoselectedindex][0] > -1) {
                            iscommand = true;
                            commandindex = 0;
                            commandstate = 0;
                            neednum = 1;
                            // Ids below 15 get boxcommandlist0, and all other ids get
                            // boxcommandlist1. neednum restarts at 1 each time the menu opens.
                            if (itemboxdata[beibaostartindex + beibaoselectedindex][0] < 15) {
                                commandlist = boxcommandlist0;
                            } else {
                                commandlist = boxcommandlist1;
                            }

                        }
                    }
                }
                break;
                case 3: {
                    switch (qitaselectedindex) {
                        case 0:
                            missionreturnstate = 0;
                            // The mission list is built and shown before switching, because
                            // changeUi(4) only resets missionuistate.
                            setmissionlist();
                            showmission();
                            changeUi(4);
                            break;
                        case 1:
                            switch (canvas.lastgamestate) {
                                case 2: {
                                    canvas.mapm.showRPGMiniMap((byte) 7);
                                    // In game state 2 the game state switches only if
                                    // showRPGMiniMap actually turned the map on. In state 3 the
                                    // switch to 8 is unconditional.
                                    if (canvas.mapm.isshowRPGMiniMap) {
                                        canvas.gamestate = 2;
                                    }
                                }
                                break;
                                case 3: {
                                    canvas.mapm.showminimap((byte) 7, -1);
                                    canvas.gamestate = 8;
                                }
                                break;
                            }
                            break;
                        case 2:
                            changeUi(18);
                            break;
                        case 3:
                            changeUi(20);
                            break;
                        case 4:
                            changeUi(21);
                            break;
                    }
                }
                break;
            }
        } else if (Control.IsKeyDown(4100) || Control.IsKeyHold(4100, 10)) {
            // Moving up takes the cursor back first, and scrolls the window only when the cursor
            // is already at the top row.
            switch (rolemenuselectedindex) {
                case 1: {
                    if (!iscommand) {
                        if (weaponselectedindex > 0) {
                            weaponselectedindex--;
                            loadweaponimagetime = 0;
                            loadweaponname = weaponboxdata[weaponselectedindex
                                    + weaponstartindex][0];
                        } else if (weaponstartindex > 0) {
                            weaponstartindex--;
                            loadweaponimagetime = 0;
                            loadweaponname = weaponboxdata[weaponselectedindex
                                    + weaponstartindex][0];
                        }

                        setWeaponinfo(weaponboxdata[weaponselectedindex
                                + weaponstartindex][0]);
                    }

                }
                break;
                case 2: {
                    if (iscommand) {
                        switch (commandstate) {
                            case 3: {
                                // Up and down only adjust neednum in state 3, the quantity step
                                // before the discard prompt. Column 1 of the item row is passed
                                // along with the step.
                                processNeedNum(-1, itemboxdata[beibaostartindex
                                        + beibaoselectedindex][1]);
                            }
                            break;
                        }
                    } else {
                        if (beibaoselectedindex > 0)
                            beibaoselectedindex--;
                        else if (beibaostartindex > 0)
                            beibaostartindex--;
                        setIteminfo(itemboxdata[beibaostartindex
                                + beibaoselectedindex][0]);
                    }
                }
                break;
                case 3:
                    if (qitaselectedindex > 0) {
                        qitaselectedindex--;
                    }
                    break;
            }
        } else if (Control.IsKeyDown(8448)
                || Control.IsKeyHold(8448, 10)) {
            switch (rolemenuselectedindex) {
                case 1: {
                    if (!iscommand) {
                        // maxviewnum - 1 is -1 when the box is empty, so the cursor never moves.
                        byte maxviewnum = 0;
                        // The window shows at most 3 rows, so maxviewnum is min(weaponboxusednum,
                        // 3). The absolute row is weaponstartindex + weaponselectedindex. With 5
                        // weapons the cursor stops at 2 and the offset at 2, which reaches row 4.
                        // With 0 weapons neither moves, but row 0 is still read below.
                        if (weaponboxusednum < 3) {
                            maxviewnum = weaponboxusednum;
                        } else {
                            maxviewnum = 3;
                        }
                        if (weaponselectedindex < maxviewnum - 1) {
                            weaponselectedindex++;
                            loadweaponimagetime = 0;
                            loadweaponname = weaponboxdata[weaponselectedindex
                                    + weaponstartindex][0];
                        } else if (weaponstartindex < weaponboxusednum
                                - maxviewnum) {
                            weaponstartindex++;
                            loadweaponimagetime = 0;
                            loadweaponname = weaponboxdata[weaponselectedindex
                                    + weaponstartindex][0];
                        }
                        setWeaponinfo(weaponboxdata[weaponselectedindex
                                + weaponstartindex][0]);
                    }
                }
                break;
                case 2: {
                    if (iscommand) {
                        switch (commandstate) {
                            case 3: {
                                processNeedNum(1, itemboxdata[beibaostartindex
                                        + beibaoselectedindex][1]);
                            }
                            break;
                        }
                    } else {
                        // Same 3-row window logic as the weapon list, bounded by itemboxusednum.
                        byte maxviewnum = 0;
                        if (itemboxusednum < 3) {
                            maxviewnum = itemboxusednum;
                        } else {
                            maxviewnum = 3;
                        }
                        if (beibaoselectedindex < maxviewnum - 1) {
                            beibaoselectedindex++;
                        } else if (beibaostartindex < itemboxusednum
                                - maxviewnum) {
                            beibaostartindex++;
                        }
                        setIteminfo(itemboxdata[beibaostartindex
                                + beibaoselectedindex][0]);
                    }
                }
                break;
                case 3:
                    // The other tab has five entries, 0 to 4, with no wrap-around.
                    if (qitaselectedindex < 4) {
                        qitaselectedindex++;
                    }
                    break;
            }
        } else if (Control.IsKeyDown(16400)) {
            switch (rolemenuselectedindex) {
                case 0:
                    // Stepping left below 0 wraps to the last tab, so with 4 entries in
                    // rolemenuindex, 0 becomes 3. The byte cast is applied to the result.
                    rolemenuselectedindex = (byte) (--rolemenuselectedindex < 0
                            ? rolemenuindex.length - 1 : rolemenuselectedindex);
                    break;
                case 1:
                    if (iscommand) {
                        if (commandindex > 0)
                            commandindex--;
                    } else {
                        rolemenuselectedindex = (byte) (--rolemenuselectedindex < 0
                                ? rolemenuindex.length - 1 : rolemenuselectedindex);
                    }
                    break;
                case 2: {
                    if (iscommand) {
                        switch (commandstate) {
                            case 0:
                                // The pre-decrement is clamped back to 0 rather than wrapped.
                                commandindex = (byte) (--commandindex < 0
                                        ? 0 : commandindex);
                                break;
                        }
                    } else {
                        rolemenuselectedindex = (byte) (--rolemenuselectedindex < 0
                                ? rolemenuindex.length - 1 : rolemenuselectedindex);
                    }
                }
                break;
                case 3:
                    rolemenuselectedindex = (byte) (--rolemenuselectedindex < 0
                            ? rolemenuindex.length - 1 : rolemenuselectedindex);
                    break;
            }

            // The tab may have changed, so the info panel and the image to load are refreshed for
            // the newly selected tab. Nothing is refreshed while a command menu is open.
            if (!iscommand) {
                switch (rolemenuselectedindex) {
                    case 1: {
                        setWeaponinfo(weaponboxdata[weaponselectedindex
                                + weaponstartindex][0]);
                        loadweaponimagetime = 0;
                        loadweaponname = weaponboxdata[weaponselectedindex
                                + weaponstartindex][0];
                    }
                    break;
                    case 2: {
                        setIteminfo(itemboxdata[beibaostartindex + beibaoselectedindex][0]);
                    }
                    break;
                }
            }
        } else if (Control.IsKeyDown(32832)) {
            // Stepping right past the last tab wraps to 0. On the weapon tab with a command menu
            // open, commandindex moves instead and stops at the last entry.
            switch (rolemenuselectedindex) {
                case 0:
                    rolemenuselectedindex = (byte) (++rolemenuselectedindex > rolemenuindex.length - 1
                            ? 0 : rolemenuselectedindex);
                    break;
                case 1:
                    if (iscommand) {
                        if (commandindex < commandlist.length - 1)
                            commandindex++;
                    } else {
                        rolemenuselectedindex = (byte) (++rolemenuselectedindex > rolemenuindex.length - 1
                                ? 0 : rolemenuselectedindex);
                    }
                    break;
                case 2: {
                    if (iscommand) {
                        switch (commandstate) {
                            case 0:
                                commandindex = (byte) (++commandindex > commandlist.length - 1
                                        ? commandlist.length - 1 : commandindex);
                                break;
                        }
                    } else {
                        rolemenuselectedindex = (byte) (++rolemenuselectedindex > rolemenuindex.length - 1
                                ? 0 : rolemenuselectedindex);
                    }
                }
                break;
                case 3:
                    rolemenuselectedindex = (byte) (++rolemenuselectedindex > rolemenuindex.length - 1
                            ? 0 : rolemenuselectedindex);
                    break;
            }

            if (!iscommand) {
                switch (rolemenuselectedindex) {
                    case 1: {
                        setWeaponinfo(weaponboxdata[weaponselectedindex
                                + weaponstartindex][0]);
                        loadweaponimagetime = 0;
                        loadweaponname = weaponboxdata[weaponselectedindex
                                + weaponstartindex][0];
                    }
                    break;
                    case 2: {
                        setIteminfo(itemboxdata[beibaostartindex + beibaoselectedindex][0]);
                    }
                    break;
                }
            }
        } else if (Control.IsKeyDown(8)) {
            // This key returns to the previous game state only from the weapon tab, and only when
            // weaponboxreturnstate is 1.
            switch (rolemenuselectedindex) {
                case 1: {
                    switch (weaponboxreturnstate) {
                        case 1:
                            canvas.changeGameState(canvas.lastgamestate);
                            break;
                    }
                }
                break;
            }
        } else if (Control.IsKeyDown(131072)) {
            // Cancel closes the weapon command menu only in states 0 to 2. Outside the menu, both
            // weaponboxreturnstate values go back to the previous game state.
            switch (rolemenuselectedindex) {
                case 0: {
                    canvas.changeGameState(canvas.lastgamestate);
                }
                break;
                case 1: {
                    if (iscommand) {
                        switch (commandstate) {
                            case 0:
                            case 1:
                            case 2:
                                iscommand = false;
                                break;
                        }
                    } else {
                        switch (weaponboxreturnstate) {
                            case 0:
                                canvas.changeGameState(canvas.lastgamestate);
                                break;
                            case 1:
                                canvas.changeGameState(canvas.lastgamestate);
                                break;
                        }
                    }
                }
                break;
                case 2: {
                    if (iscommand) {
                        switch (commandstate) {
                            case 0:
                                iscommand = false;
                                break;
                            case 1: {
                                // Cancelling the confirmation prompt goes back to where it came
                                // from: state 0 for use, or state 3 (quantity) for discard.
                                switch (commandlist[commandindex]) {
                                    case 0: {
                                        commandstate = 0;
                                    }
                                    break;
                                    case 1: {
                                        commandstate = 3;
                                    }
                                    break;
                                }
                            }
                            break;
                            case 2:
                                iscommand = false;
                                break;
                            case 3:
                                commandstate = 0;
                                break;
                            case 4:
                                iscommand = false;
                                break;
                        }
                    } else {
                        // itemboxreturnstate decides where cancelling out of the item tab leads: 0
                        // goes to the previous game state, 1 to uistate 12, 2 to uistate 19, 3 to
                        // game state 13 and 4 to game state 15.
                        switch (itemboxreturnstate) {
                            case 0: {
                                canvas.changeGameState(canvas.lastgamestate);
                            }
                            break;
                            case 1: {
                                // This assigns uistate directly instead of calling changeUi, so
                                // none of changeUi's per-state setup runs when returning to 12 or
                                // 19 from here; whatever state those screens rely on must already
                                // be set.
                                uistate = 12;
                            }
                            break;
                            case 2: {
                                uistate = 19;
                            }
                            break;
                            // Before leaving to game state 13 or 15, minigamestate is set to 7 for
                            // the screen being returned to.
                            case 3: {
                                minigamestate = 7;
                                canvas.changeGameState(13);
                            }
                            break;
                            case 4: {
                                minigamestate = 7;
                                canvas.changeGameState(15);
                            }
                            break;
                        }
                    }
                }
                break;
                case 3: {
                    canvas.changeGameState(canvas.lastgamestate);
                }
                break;
            }
        }

    }

    /**
     * Drops the image array. Screens reset loadweaponimagetime to 0 alongside a new
     * loadweaponname, but here it is set to 4 and the name is left unchanged.
     */
    public void clearWeaponImages() {
        weaponImages = null;
        loadweaponimagetime = 4;
    }
}

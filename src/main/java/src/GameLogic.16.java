package src;

/**
 * Holds the state for the tournament menus, the statistics page and achievements, plus the key
 * handling and drawing for each.
 */
public class GameLogic implements GameData {

    byte uistate;

    byte chengjiuframeindex;
    byte chengjiuframedelay;
    boolean isshowchengjiu;
    byte chengjiufinishedindex;
    String[][] chengjiuinfo;
    Scroll scroll;

    int wdhselectedindex;
    int wdhstate;
    int wdhnanduindex;
    int beibaoselectedindex;
    int beibaostartindex;
    int rolemenuselectedindex;
    int itemboxreturnstate;
    byte[][] itemboxdata;
    int commandstate;
    String[] commandstrs;
    boolean iscommand;
    
    String[][] mainmissioninfo;
    String[][] tongjiinfo;
    String[][] weaponinfo;
    int tongjiselectedindex;
    int tongjistartindex;
    byte currentmissionindex[];
    int tongjidata[]; 
    short [] itemTotal;
    short gamehour;
    short gameminute;
    short gamesecond;
    
    boolean isminigamewin;
    
    byte[] playerminigamelevel = new byte[4];
    
    int chengjiustate = 0x0;
    byte[] nandustate = {0x1,0x1,0x1,0x1};
    byte[] changcistate = {0x1,0x1,0x1,0x1};
    
    final String[] minigamenandustr;
    final String[] wdhcommand;
    final short[][] dropmoneylist;
    final String[] hejiuchenghao;
    final String[] dubochenghao;
    final String[] toucaichenghao;
    final String[] wdhchenghao;
    final String[] wdhstr;
    final byte[][] wdhdata;
    
    final byte[] wudoupaishuliang;
    
    int changcistartindex;
    int changciselectedindex;
    byte changcinum; //每页显示的场次数
    
    GameCanvas canvas;
    
    public void wdhUiKeyProcess() {
    if (Control.IsKeyDown(327712)) {
        switch (wdhstate) {
        case 0: // 武斗会主菜单
            switch (wdhselectedindex) {
            case 0:
                wdhstate = 3; // 切换到难度选择
                break;
            case 1:
                wdhstate = 1; // 显示比武规则
                setwdhguize();
                break;
            case 2:
                wdhstate = 2; // 显示比武称号
                chakanwdhdengji();
                break;
            default:
                break;
            }
            break;
        case 3: // 难度选择阶段
            // While a prompt is showing, confirm only closes it. It does not act on the difficulty
            // again.
            if (iscommand) {
                iscommand = false;
                break;
            }
            // Slot 3 is the same slot whose title is wdhchenghao[playerminigamelevel[3]] in
            // drawTongji.
            if (isnandukaiqi(3,wdhnanduindex)) { // 难度已开启时进入场次选择
                changciselectedindex = 0;
                changcistartindex = 0;
                wdhstate = 4;
                setwdhinfo();
            } else {
                iscommand = true; // 提示未开启
                commandstate = 0;
            }
            break;
        case 4: // 场次选择阶段
            if (iscommand) {
                switch (commandstate) {
                case 0: // 武斗牌不足
                    iscommand = false;
                    break;
                case 1: // 扣除武斗牌并开始比赛
                    // The cost comes from the wudoupaishuliang entry picked by wdhdata for this
                    // difficulty and match. This is the same expression used by the check in state
                    // 4 and by the icon in drawwdhUi, so all three must change together. Item 32
                    // is deducted before the match state is loaded.
                    reduceItem(getItemPos(itemboxdata,(byte)32), (byte)32, wudoupaishuliang[wdhdata[wdhnanduindex][changciselectedindex+changcistartindex]]);
                    canvas.loadGameState(3, 13);
                    iscommand = false;
                    break;
                case 2: // 未开启
                    iscommand = false;
                    break;
                default:
                    break;
                }
                break;
            }
            
            // The match index is absolute: the row within the page plus the page start.
            if (!ischangcikaiqi(wdhnanduindex, changciselectedindex + changcistartindex)) { // 场次未开启
                iscommand = true;
                commandstate = 2;
                break;
            }
            
            // 检查是否有足够的武斗牌
            if (itemTotal[32] < wudoupaishuliang[wdhdata[wdhnanduindex][changciselectedindex+changcistartindex]]) {
                iscommand = true;
                commandstate = 0;
                break;
            }else{
                iscommand = true;
                commandstate = 1; // 确认开始
            }
            break;
        case 5: // 比赛结果界面
            if (isminigamewin) {
                wdhstate = 6; // 胜利后进入领奖
            } else {
                wdhstate = 4; // 失败则退回场次选择
                setwdhinfo();
            }
            break;
        case 6: // 胜利领奖阶段
          if (iscommand) {
              switch (commandstate) {
              case 0://打开背包清理包位
                  
                  changeUi(1);
                  rolemenuselectedindex = 2;
                  beibaoselectedindex = 0;
                  beibaostartindex = 0;
                  setIteminfo(itemboxdata[beibaostartindex+beibaoselectedindex][0]);
                  // The bag screen is opened with return state 2 recorded in itemboxreturnstate.
                  itemboxreturnstate = 2;
                  iscommand = false;
                  break;
              case 1://放弃领取
                  wdhstate = 4;
                  setwdhinfo();
                  iscommand = false;
                  break;
              default:
                  break;
              }
              break;
          }
          // The reward is granted only when checkbox passes. Otherwise the player is asked to
          // clear space, and state 6 stays until one of the two prompt choices is taken.
          if (checkbox()) {
              getcurrentreward();
              wdhstate = 4;
              setwdhinfo();
          } else {
              // 否则提示道具包位不足
              iscommand = true;
              // The prompt is wrapped to 300 px and drawn in state 6 from commandstrs.
              commandstrs = canvas.formatword("道具包位不足，是否清理包位？",300, 0);
              commandstate = 0;
          }
          break;
      default:
          break;
          }
    } else if (Control.IsKeyDown(4100) || Control.IsKeyHold(4100,10)) {
    switch (wdhstate) {
    case 0:
        wdhselectedindex--;
        if (wdhselectedindex < 0) {
        wdhselectedindex = (byte) (wdhcommand.length-1);
        }
        break;
    case 3:
        if (!iscommand) {
        wdhnanduindex--;
        if (wdhnanduindex < 0) {
            wdhnanduindex = (byte) (minigamenandustr.length-1);
        }
        }
        break;
    case 4:
        if (!iscommand) {
        // Moving up past the top row scrolls the page. Past the first page it wraps to the last
        // row of the last page. This needs wdhstr.length of at least changcinum, or the start
        // index goes negative. For example, 10 matches with 4 per page gives start indices 0 to 6.
        changciselectedindex--;
        if (changciselectedindex < 0) {
            changciselectedindex = 0;
            changcistartindex--;
            if (changcistartindex < 0) {
            changciselectedindex = (byte) (changcinum-1);
            changcistartindex = (byte) (wdhstr.length-changcinum);
            }
        }
        setwdhinfo();
        }
        break;
    default:
        break;
    }
    } else if (Control.IsKeyDown(8448) || Control.IsKeyHold(8448,10)) {
    switch (wdhstate) {
    case 0:
        wdhselectedindex++;
        if (wdhselectedindex > wdhcommand.length-1) {
        wdhselectedindex = 0;
        }
        break;
    case 3:
        if (!iscommand) {
        wdhnanduindex++;
        if (wdhnanduindex > minigamenandustr.length-1) {
            wdhnanduindex = 0;
        }
        }
        break;
    case 4:
        if (!iscommand) {
        // Moving down past the last visible row scrolls the page. Past the last page it wraps back
        // to the first row of the first page.
        changciselectedindex++;
        if (changciselectedindex > changcinum-1) {
            changciselectedindex = (byte) (changcinum-1);
            changcistartindex++;
            if (changcistartindex > wdhstr.length-changcinum) {
            changcistartindex = 0;
            changciselectedindex = 0;
            }
        }
        setwdhinfo();
        }
        break;
    default:
        break;
    }
    } else if (Control.IsKeyDown(131072)) {
    switch (wdhstate) {
    case 0:
        canvas.changeGameState(2);
        break;
    case 1:
        wdhstate = 0;
        break;
    case 2:
        wdhstate = 0;
        break;
    case 3:
        if (iscommand) {
        iscommand = false;
        break;
        }
        wdhstate = 0;
        break;
    case 4:
        if (iscommand) {
        iscommand = false;
        break;
        }
        wdhstate = 3;
        break;
    // Back never leaves state 6. It only swaps between the clear-space prompt and the give-up
    // prompt.
    case 6: // 在清理包位与放弃奖励的提示间切换
        if (iscommand) {
            switch (commandstate) {
            case 0:
                commandstate = 1;
                break;
            case 1:
                commandstate = 0;
                break;
            default:
                break;
            }
        }
        break;
    default:
        break;
    }
    }
    }
    
    public void drawwdhUi() {
    canvas.drawVillage();
    
    canvas.drawMenuFrame();
    switch (wdhstate) {
    case 0: /* 武斗会主菜单 */
        canvas.drawcolorstring("确定",18,194,20|16,0xffffff,0);
        canvas.drawcolorstring("返回",302,194,24|16,0xffffff,0);
        canvas.drawUiFrame(35-4,160,wdhselectedindex*31+70,20);
        for (int i = 0; i < wdhcommand.length; i++) {
        canvas.drawcolorstring(wdhcommand[i],160, i*31+70, 17,0xffffff,0);
        }
        break;
    case 1: /* 比武规则 */
        canvas.drawUIbackground();
        canvas.drawNo(320,240);
        canvas.drawcolorstring("比武规则",160, 28, 0x21,0xffffff,0);
        scroll.drawscroll();
        break;
    case 2: /* 比武称号 */
        canvas.drawUIbackground();
        canvas.drawNo(320,240);
        canvas.drawcolorstring("比武称号",160, 28, 0x21,0xffffff,0);
        scroll.drawscroll();
        break;
    case 3: /* 难度选择 */
        canvas.drawcolorstring("是",18,194,20|16,0xffffff,0);
        canvas.drawcolorstring("否",302,194,24|16,0xffffff,0);
        // The frame's 25 px step and 67 px offset match the text rows drawn below it.
        canvas.drawUiFrame(35-4,160,wdhnanduindex*25+67,20);
        for (int i = 0; i < minigamenandustr.length; i++) {
        // Difficulties that are not yet open are still listed, but drawn in red.
        int color = isnandukaiqi(3,i)?0xffffff:0xff5050;
        canvas.drawcolorstring(minigamenandustr[i],160, i*25+67, 17,color,0);
        }
        if (iscommand) {
        canvas.drawCommandFrame();
        canvas.drawcolorstring("未开启。",160,102,17,0xffffff,0);
        }
        break;
    case 4: /* 场次选择 */
        canvas.drawUIbackground();
        canvas.drawInfoFrame();
        canvas.drawYes(0,240);
        canvas.drawNo(320,240);
        drawMoney();
        drawWudoupai();
        // The highlight frame uses the same 40 px row step and 44 px offset as the match names.
        // This keeps the frame aligned with the selected row.
        canvas.drawUiFrame(16,60,changciselectedindex*40+44, 20);
        drawjindutiaoV(12,60,5,80,changciselectedindex+changcistartindex,wdhstr.length);
        for (int i = 0; i < changcinum; i++) { 
        int color = ischangcikaiqi(wdhnanduindex,changcistartindex+i)?0xffffff:0xff5050; 
        canvas.drawcolorstring(wdhstr[changcistartindex+i],70,i*40+40+4,0|0x14,color,0); 
        drawItemicon(32,wudoupaishuliang[wdhdata[wdhnanduindex][changcistartindex+i]],230,i*40+40+4,true);
        }
        scroll.drawscroll();
        if (iscommand) {
        canvas.drawCommandFrame();
        switch (commandstate) {
        case 0:
            canvas.drawcolorstring("武斗牌数量不足。",160,102,17,0xffffff,0);
            break;
        case 1:
            canvas.drawcolorstring("确定开始吗？",160,102,17,0xffffff,0);
            break;
        case 2:
            canvas.drawcolorstring("未开启。",160,102,17,0xffffff,0);
            break;
        default:
            break;
        }
        }
        break;
    case 5: /* 比赛结果 */
        canvas.drawMenuFrame();
        canvas.drawcolorstring("确定",18,194,20|16,0xffffff,0);
        scroll.drawscroll();
        break;
    case 6: /* 胜利领奖励阶段 */
        canvas.drawUIbackground();
        canvas.drawQiTaFrame();
        canvas.drawYes(0,240);
        drawMoney();
        drawcurrentreward("额外奖励");
        if (iscommand) {
            canvas.drawCommandFrame();
            switch (commandstate) {
            case 0: //清理包位
                canvas.drawStringArry(commandstrs,160,82,17,0,commandstrs.length,0);
                canvas.drawcolorstring("是",18,152,20|16,0xffffff,0);
                canvas.drawcolorstring("否",302,152,24|16,0xffffff,0);
                break;
            case 1:
                canvas.drawcolorstring("确定放弃奖励吗？",160,82,17,0xffffff,0);
                canvas.drawcolorstring("确定",18,152,20|16,0xffffff,0);
                canvas.drawcolorstring("返回",302,152,24|16,0xffffff,0);
                break;
            default:
                break;
            }
        }
        break;
    default:
        break;
    }
    }
    
    /**
     * Item ids start at 0x29 in dropmoneylist, so item 0x29 reads row 0. Each row holds the two
     * bounds passed to Util.getARandomInt. The result is narrowed to short.
     */
    public short getMoney(int itemname) {
    int i = itemname - 0x29;
    return (short) Util.getARandomInt(dropmoneylist[i][0], dropmoneylist[i][1]);
    }
    
    public boolean isnandukaiqi(int index,int level) {
    // nandustate holds one bit per difficulty level for each slot. For example, level 2 tests mask
    // 4. Every slot starts at 0x1, so level 0 always begins open.
    return (nandustate[index] & (1<<level)) !=0;
    }
    
    /**
     * Sets only bit `level` of nandustate[index], however many times the loop runs. With level 0
     * the loop body never runs. The compound |= narrows to byte, so only levels 0 to 7 can be
     * stored.
     */
    public void kaiqinandu(int index,int level) {
    for (int i = 0; i < level; i++) {
        if (!isnandukaiqi(index, level)) {
        nandustate[index] |= 1<<level;
        }
    }
    }
    
    /**
     * Same bit layout as nandustate, kept per difficulty in changcistate. Match 0 of each
     * difficulty starts open, and only match indices 0 to 7 fit in the byte.
     */
    public boolean ischangcikaiqi(int index,int level) {
    return (changcistate[index] & (1<<level)) !=0;
    }
    
    public void kaiqichangci(int index,int level) {
    if (!ischangcikaiqi(index, level)) {
        changcistate[index] |= 1<<level;
    }
    }
    
    public void setTongjiinfo(int index) {
    // The old scroll text is closed before the entry's text is loaded.
    scroll.close();
    scroll.setscroll(tongjiinfo[index][1],20,160+18,20,200,280,31,-2,1,20);
    }
    
    public void checktongji(byte type,int n){
    // Statistics are recorded only while a main mission is active, meaning currentmainmissionindex
    // is not -1.
    if (canvas.logic.currentmainmissionindex != -1) {
            switch (type) {
            // Type 1 overwrites and type 2 counts calls. Types 3 to 7 and 17 keep the largest
            // value seen, and types 8 to 10 add n. Types 11 to 16 count a call only when n is one
            // of the listed ids.
            case 1:
                tongjidata[1] = n;
                break;
            case 2:
                tongjidata[2]++;
                break;
            case 3:
                if (tongjidata[3] < n)
                    tongjidata[3] = n;
                break;
            case 4:
                if (tongjidata[4] < n)
                    tongjidata[4] = n;
                break;
            case 5:
                if (tongjidata[5] < n)
                    tongjidata[5] = n;
                break;
            case 6:
                if (tongjidata[6] < n)
                    tongjidata[6] = n;
                break;
            case 7:
                if (tongjidata[7] < n)
                    tongjidata[7] = n;
                break;
            case 8:
                tongjidata[8]+=n;
                break;
            case 9:
                tongjidata[9] += n;
                break;
            case 10:
                tongjidata[10] += n;
                break;
            case 11:
                if (n == 8)
                    tongjidata[11]++;
                break;
            case 12:
                if ((n == 0x7) || (n == 0x2a) || (n == 0x2b))
                    tongjidata[12]++;
                break;
            case 13:
                if ((n == 0x9) || (n == 0x2e) || (n == 0x2f))
                    tongjidata[13]++;
                break;
            case 14:
                if ((n == 0xb) || (n == 0x32) || (n == 0x33))
                    tongjidata[14]++;
                break;
            case 15:
                if ((n == 0xa) || (n == 0x30) || (n == 0x31))
                    tongjidata[15]++;
                break;
            case 16:
                if ((n == 0xc) || (n == 0x34) || (n == 0x35))
                    tongjidata[16]++;
                break;
            case 17:
                if (tongjidata[17] < n)
                    tongjidata[17] = n;
                break;
            default:
                break;
            }
        }
    }
    
    /**
     * Four rows are visible, with the selected row in 0 to 3 and the page start in 0 to 18. That
     * covers entries 0 to 21, matching the total of 22 passed to drawjindutiaoV. Unlike the match
     * list, this list does not wrap.
     */
    public void tongjiKeyProcess() {
    if (Control.IsKeyDown(4100) || Control.IsKeyHold(4100,10)) {
        if (tongjiselectedindex > 0) {
        tongjiselectedindex--;
        } else if (tongjistartindex > 0) {
        tongjistartindex--;
        }
        // The scroll text is reset even when the index did not move at an end of the list.
        setTongjiinfo(tongjiselectedindex +tongjistartindex);
    } else if (Control.IsKeyDown(8448) || Control.IsKeyHold(8448,10)) {
        if (tongjiselectedindex < 3) {
        tongjiselectedindex++;
        }else if(tongjistartindex < 18){
        tongjistartindex++;
        }
        setTongjiinfo(tongjiselectedindex+tongjistartindex);
    } else if (Control.IsKeyDown(131072)) {
        uistate = 1;
    }
    }
    public void drawTongji() {
    canvas.drawUIbackground();
    canvas.drawInfoFrame();
    drawMoney();
    canvas.drawNo(320,240); 
    canvas.drawcolorstring("统计",160, 28, 0x21,0xffffff,0);
    canvas.drawUiFrame(35,160,tongjiselectedindex*30+40,20);
    // Rows 0 to 21 each have their own value. Rows 1, 2 and 8 are drawn against a total, and rows
    // 18 to 21 show the title arrays in the order 2, 0, 1, 3 of playerminigamelevel.
    for (int i = 0; i < 4; i++) { 
        canvas.drawcolorstring(tongjiinfo[tongjistartindex+i][0], 65,i*30+40,20,0xffffff,0);
        switch (tongjistartindex+i) {
        case 0://游戏时间
        {
            int tempx = 190;
            // Each drawtime call returns the x position for the next field. Only the last field is
            // drawn with the flag off.
            tempx = drawtime(1, gamehour, tempx, i*30+40+5, 20, true);
            tempx = drawtime(1, gameminute, tempx, i*30+40+5, 20, true);
            drawtime(1, gamesecond, tempx, i*30+40+5, 20, false);
        }
            break;
        case 1:
            canvas.drawnum(1,tongjidata[1], mainmissioninfo.length-1, 190,i*30+40+5,20);
            break;
        case 2:
            canvas.drawnum(1,tongjidata[2], currentmissionindex.length, 190, i*30+40+5,20);
            break;
        case 3:
            canvas.drawnum(1,tongjidata[3], 190, i*30+40+5,20);
            break;
        case 4:
            canvas.drawnum(1,tongjidata[4], 190, i*30+40+5,20);
            break;
        case 5:
            canvas.drawnum(1,tongjidata[5], 190, i*30+40+5,20);
            break;
        case 6:
            canvas.drawnum(1,tongjidata[6], 190, i*30+40+5,20);
            break;
        case 7:
            canvas.drawnum(1,tongjidata[7], 190, i*30+40+5,20);
            break;
        case 8:
            canvas.drawnum(1,tongjidata[8], weaponinfo.length, 190, i*30+40+5,20);
            break;
        case 9:
            canvas.drawnum(1,tongjidata[9], 190, i*30+40+5,20);
            break;
        case 10:
            canvas.drawnum(1,tongjidata[10], 190, i*30+40+5,20);
            break;
        case 11:
            canvas.drawnum(1,tongjidata[11], 190, i*30+40+5,20);
            break;
        case 12:
            canvas.drawnum(1,tongjidata[12], 190, i*30+40+5,20);
            break;
        case 13:
            canvas.drawnum(1,tongjidata[13], 190, i*30+40+5,20);
            break;
        case 14:
            canvas.drawnum(1,tongjidata[14], 190, i*30+40+5,20);
            break;
        case 15:
            canvas.drawnum(1,tongjidata[15], 190, i*30+40+5,20);
            break;
        case 16:
            canvas.drawnum(1,tongjidata[16], 190, i*30+40+5,20);
            break;
        case 17:
            canvas.drawnum(1,tongjidata[17], 190, i*30+40+5,20);
            break;
        case 18:
            canvas.drawcolorstring(toucaichenghao[playerminigamelevel[2]], 190, i*30+40,20,0xffffff,0);
            break;
        case 19:
            canvas.drawcolorstring(hejiuchenghao[playerminigamelevel[0]], 190, i*30+40,20,0xffffff,0);
            break;
        case 20:
            canvas.drawcolorstring(dubochenghao[playerminigamelevel[1]], 190, i*30+40,20,0xffffff,0);
            break;
        case 21:
            canvas.drawcolorstring(wdhchenghao[playerminigamelevel[3]], 190, i*30+40,20,0xffffff,0);
            break;
        default:
            break;
        }
    }
    drawjindutiaoV(12,60,5,80,tongjiselectedindex+tongjistartindex,22);
    scroll.drawscroll();
    }
    public boolean ischengjiudacheng(int index) {
        // chengjiustate is an int, and Java shifts by index mod 32. Index 32 would therefore test
        // the same bit as index 0, so indices must stay within 0 to 31.
        return ((chengjiustate & (1<<index)) != 0);
    }
    /**
     * Nothing here skips repeats. Each call restarts the display counters and calls
     * canvas.addjifen, even when the bit was already set.
     */
    public void chengjiudacheng(byte index) {
        chengjiustate |= (1<<index);
        chengjiufinishedindex = index;
        isshowchengjiu = true;
        chengjiuframeindex = 0;
        chengjiuframedelay = 0;
        canvas.addjifen();
    }
    public void setChengjiuinfo(int index) {
        scroll.close();
        scroll.setscroll(chengjiuinfo[index][1],20,160+18,20,200,280,31,-2,1,20);
    }
    
}

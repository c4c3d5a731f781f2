package src;

import javax.microedition.lcdui.Image;

public class GameLogic implements GameData
{
    /**当前主线任务编号*/
    byte currentmainmissionindex;    
    /**当前主界面菜单选中项*/
    int systemmenuselectedindex;
    /**系统菜单状态*/
    int systemmenustate;
    int systemstartselectindex;
    final short[] systemmenuindex;
    final byte[] rolemenuindex;
    final byte[] qitamenuindex;
    int rolemenuselectedindex;
    int qitaselectedindex;
    int beibaoselectedindex;
    int beibaostartindex;
    /**菜单命令*/
    boolean iscommand;
    int commandstate;
    String commandstr;
    int commandindex;
    byte[] commandlist;
    /**命令多行字符串*/
    String[] commandstrs;

    final String[] boxcommand;
    final String[] wuqicommand;
    final byte[] wuqicommandlist;
    
    String[][] iteminfo;
    String[][] weaponinfo;
    String[][] skillsinfo;
    final byte[] itemlevel;
    final byte[] weaponlevel;
    final short[] weaponpingfen;
    final short[] weaponprice;
    final byte[] duanzaolist;
    final byte[][] duanzaotiaojian;
    final byte[][] duanzaocailiao;
    final byte[][] duanzaocailiaonum;
    int duanzaoselectedindex;
    int duanzaostate;
    byte duanzaotime;
    byte loadweaponname;
    byte loadweaponimagetime;
    GameCanvas canvas;
    
    /**滚动说明文字*/
    Scroll scroll;
    //背包数据
    byte[][] itemboxdata;    
    //背包武器数量
    byte weaponboxtotal,itemboxtotal;
    //使用的背包数量
    byte weaponboxusednum,itemboxusednum;        

    //分帧加载武器预览图像
    public void loadWeaponImages()
    {
        // A negative weapon skips all stages, so weaponImages is left as it was and changeWeapon
        // may run at once.
        if(loadweaponname<0){
            loadweaponimagetime=4;
        }
        // One stage per call keeps the load spread over frames. Slots 0-2 reuse the player images,
        // and slots 3 and 4 get the two weapon images. Each stage restarts the preview animation
        // from frame 0.
        if(loadweaponimagetime<4){
            switch(loadweaponimagetime){
                case 0:
                    weaponImages=new Image[5];
                    for(int i=0;i<3;i++){
                        weaponImages[i]=canvas.rolem.playerimages[i];
                    }
                    break;
                case 1:
                    canvas.gc();
                    break;
                case 2:
                    weaponImages[3]=canvas.rolem.createWeaponImage(loadweaponname,0);
                    break;
                case 3:
                    weaponImages[4]=canvas.rolem.createWeaponImage(loadweaponname,1);
                    break;
            }
            loadweaponimagetime++;
            weaponframedelay=0;
            weaponactframeindex=0;
        }
    }

    private void drawRoleMenu()
    {
        canvas.drawUIbackground();
        int i;        
        // Unselected tabs are drawn from last to first. The selected tab is drawn after them so it
        // lies on top.
        for(i=rolemenuindex.length-1;i>=0;i--){
            if(rolemenuselectedindex!=i){
                canvas.drawUIModule(79,3+i*60,8,20,0);
                canvas.drawUIModule(rolemenuindex[i]+6,18+i*60,11,20,0);
            }
        }
        canvas.drawUIModule(78, -9+rolemenuselectedindex*60,1,20,0);
        canvas.drawUIModule(rolemenuindex[rolemenuselectedindex],23+rolemenuselectedindex*60,10,20,0);
            
        switch(rolemenuselectedindex){
        case 0:
            canvas.drawNo(320, 240);
            canvas.fillRect(0x9C8E7A, 30, 37, 81,45);
            canvas.fillRect(0x9C8E7A, 31, 36, 79, 47);
            canvas.fillRect(0x9C8E7A, 160,37, 130,45);
            canvas.fillRect(0x9C8E7A, 161, 36, 128, 47);
            
            canvas.fillRect(0x876A57,20,120, 280,80);
            
            drawxuetiao(0,204,46,canvas.rolem.shengming[0],canvas.rolem.baseshengming[0]);
            drawxuetiao(1,204,66,canvas.rolem.fali[0],canvas.rolem.basefali[0]);
            canvas.drawUiFrame(13, 160, 120, 20);           
            canvas.drawnum(1, canvas.rolem.shengming[0], canvas.rolem.baseshengming[0], 240,52, 33);
            canvas.drawnum(1, canvas.rolem.fali[0], canvas.rolem.basefali[0], 236,72, 33);
            canvas.drawnum(1, canvas.rolem.wugong[0], 97, 99,40);
            canvas.drawnum(1, canvas.rolem.fangyu[0], 306,99, 40);
            canvas.drawnum(1, canvas.rolem.baoji[0], 200,99,40);
            drawSkillsicon(canvas.rolem.weaponskillsdata[1],  30,150, 7,0);
            drawSkillsicon(canvas.rolem.weaponskillsdata[2],  30, 190,9,0);
            // Skill ids below 0 mean an empty slot. skillsinfo rows start at skill id 6.
            if(canvas.rolem.weaponskillsdata[1]>-1){
                canvas.drawcolorstring(skillsinfo[canvas.rolem.weaponskillsdata[1]-6][0], 60,150, 36,0xffffff,0);
            }
            if(canvas.rolem.weaponskillsdata[2]>-1){
                canvas.drawcolorstring(skillsinfo[canvas.rolem.weaponskillsdata[2]-6][0], 60,190, 36,0xffffff,0);
            }
            drawWeapon(canvas.rolem.playerbox.images,0, 190, 190,true);
        break;
        case 1:
            canvas.drawYes(0, 240);
            canvas.drawNo(320, 240);
            canvas.drawInfoFrame();
            canvas.drawnum(1,weaponboxusednum,weaponboxtotal,210,160,33);
            canvas.drawUiFrame(15,40,weaponselectedindex*40+44,20);
            if(weaponboxdata[weaponselectedindex+weaponstartindex][1]==1){
                canvas.drawUIModule(99,240,58,40,0);//已装备标记
            }
            
            scroll.drawscroll();
            drawWeapon(41, 280, 150,true);
            drawjindutiaoV(12, 60,5, 80, weaponselectedindex+weaponstartindex, weaponboxusednum);
            //显示3个武器            
            for(i=0;i<3;i++){
                // A negative id in column 0 marks an empty slot. It is neither drawn nor looked
                // up.
                if(weaponboxdata[weaponstartindex+i][0]>-1){
                drawWeaponicon(weaponboxdata[weaponstartindex+i][0],40,44+i*40);                
                canvas.drawcolorstring(weaponinfo[weaponboxdata[weaponstartindex+i][0]][0],70,44+i*40+25,36,canvas.colorlist[weaponlevel[weaponboxdata[weaponstartindex+i][0]]],0);                
                }
            }
            if(iscommand){
                canvas.drawCommandFrame();
                switch(commandstate){
                case 0:
                    canvas.drawUiFrame(17,90+commandindex*70,102,20);
                    for(i=0;i<commandlist.length;i++){
                        canvas.drawcolorstring(wuqicommand[wuqicommandlist[i]],90+i*70,102,17,0xffffff,0);
                    }
                    break;
                case 1:
                case 2:
                    canvas.drawcolorstring(commandstr,160,102,17,0xffffff,0);
                    break;
                case 5:
                    //改变武器图像
                    changeWeapon(changeweaponindex);
                    // The bar is 50 px at full, reached at changeweaponimagetime 2. At 1 it is
                    // (1*100/2)*50/100 = 25 px; at 2 it is (2*100/2)*50/100 = 50 px.
                    int w=(this.changeweaponimagetime*100/2)*50/100;
                    canvas.fillRect(0x3C171C, 140, 112, w,2);
                    canvas.drawRect(0x3C171C, 138, 110, 54, 5);
                    // Once both stages are done the dialog turns into the plain message state 2,
                    // so this case stops calling changeWeapon.
                    if(changeweaponimagetime==2){
                        commandstate=2;
                        commandstr="装备成功。";
                    }
                    break;
                }
            }        
        break;
        case 2:
            canvas.drawYes(0, 240);
            canvas.drawNo(320, 240);
            canvas.drawInfoFrame();
            canvas.drawnum(1,itemboxusednum,itemboxtotal,210,160,33);
            if(itemboxusednum==0){
                canvas.drawcolorstring("没有道具。",160,100,17,0xffffff,15);
            }else{
                canvas.drawUiFrame(15,40,beibaoselectedindex*40+44,20);    
                scroll.drawscroll();
                drawjindutiaoV(12, 60,5, 80, beibaoselectedindex+beibaostartindex, itemboxusednum);
            }
            for(i=0;i<3;i++){
                if(itemboxdata[beibaostartindex+i][0]>-1){
                    drawItemicon(itemboxdata[beibaostartindex+i][0],itemboxdata[beibaostartindex+i][1],40,44+i*40,true);
                    canvas.drawcolorstring(iteminfo[itemboxdata[beibaostartindex+i][0]][0],70,44+i*40+25,36,canvas.colorlist[itemlevel[itemboxdata[beibaostartindex+i][0]]],0);
                }
            }
            if(iscommand){
                canvas.drawCommandFrame();
                switch(commandstate){
                case 0:{
                    //小于窗口的文字,居中对齐.
                    int tempx=0;
                    // One button is centred at 160. Two buttons sit at 110 and 190. With any other
                    // count the row starts at 0, with 80 px between buttons.
                    if(commandlist.length==1){
                        tempx=160;                        
                    }else if(commandlist.length==2){
                        tempx=110;
                    }                    
                    canvas.drawUiFrame(17,commandindex*80+tempx,102,20);
                    for(i=0;i<commandlist.length;i++){
                        canvas.drawcolorstring(boxcommand[commandlist[i]],tempx+i*80,102,17,0xffffff,0);
                    }
                    break;
                }
                case 1:
                case 2:
                    canvas.drawcolorstring(commandstr,160,102,17,0xffffff,0);
                    break;
                case 3:
                    drawNeedNum(itemboxdata[beibaostartindex+ beibaoselectedindex][0], 80, 102);                    
                    break;
                case 4://多行字符串
                    int tempy=0;
                    // A text of more than one line is raised 22 px so the block stays inside the
                    // frame.
                    if(commandstrs.length>1){
                        tempy=22;
                    }
                    canvas.drawStringArry(commandstrs, 160, 102-tempy,17, 0, commandstrs.length, 0);
                    break;
                }
            }
        break;
        case 3:
            canvas.drawYes(0, 240);
            canvas.drawNo(320, 240);            
            canvas.drawQiTaFrame();
            for(i=0;i<5;i++){
                if(qitaselectedindex==i){
                    canvas.drawUiFrame(qitamenuindex[i]+5,160,i*33+45,20);
                }else{
                    canvas.drawUiFrame(qitamenuindex[i],160,i*33+45,20);
                }
            }
        break;
        }
    }
    int changeweaponindex;
    byte weaponactframeindex;
    byte changeweaponimagetime;    
    public void changeWeapon(int bindex)
    {
        // Nothing runs and the counter stays put until loadWeaponImages has reached 4, so the
        // progress bar waits for the preview images.
        if(loadweaponimagetime!=4){
            return;
        }
        // Each call does one stage and then counts up. Stage 0 swaps the player images and moves
        // the equipped mark (column 1) to bindex alone. Stage 1 collects garbage. Once the counter
        // passes 1, calls only count.
        switch(changeweaponimagetime){           
            case 0:
                canvas.rolem.changeWeapon(this.weaponImages, weaponboxdata[bindex][0]);
                for (int i = 0; i < weaponboxdata.length; i++) {
                    this.weaponboxdata[i][1] = 0;
                }
                this.weaponboxdata[bindex][1] = 1;
                break;
            case 1:
                canvas.gc();
                break;
        }
        changeweaponimagetime++;     
    }
    Image[] weaponImages;
    byte[][] weaponboxdata;
    public void drawWeapon(Image[] wimage/*imgaes预先加载完成,*/,int actionindex,int x, int y,boolean iswithblack)
    {
       if (iswithblack) {
            canvas.fillArc(0x3D3D3D, x - 30, y - 5, 60, 10, 0, 360);
        }        
       // playeractions[actionindex] holds pairs of (frame index, delay in ticks), so the pair
       // index is doubled. This reset keeps the index in range when the caller switches to an
       // action with fewer pairs than the last one drawn.
       if(weaponactframeindex*2>=canvas.rolem.playeractions[actionindex].length){
           weaponactframeindex=0;
           weaponframedelay=0;
       }
       int frameindex=canvas.rolem.playeractions[actionindex][weaponactframeindex*2];
       int playermoduleindex;
        // Each frame entry is 4 values: module index, transform, x offset and y offset. Each
        // module is 5 values in playermodules, and the first of them also picks the image from
        // wimage.
        for (int i = 0; i < canvas.rolem.playerframes[frameindex].length; i+=4) {
            playermoduleindex = canvas.rolem.playerframes[frameindex][i] * 5;
            canvas.drawModule(wimage[canvas.rolem.playermodules[playermoduleindex]],
                    canvas.rolem.playerframes[frameindex][i + 2], canvas.rolem.playerframes[frameindex][i + 3],
                    20, //anchor
                    canvas.rolem.playerframes[frameindex][i + 1], //trans
                    x, y,
                    canvas.rolem.playermodules[playermoduleindex],
                    canvas.rolem.playermodules[playermoduleindex + 1],
                    canvas.rolem.playermodules[playermoduleindex + 2],
                    canvas.rolem.playermodules[playermoduleindex + 3],
                    canvas.rolem.playermodules[playermoduleindex + 4]);
        }
        //帧计数变换
        if (++weaponframedelay >= canvas.rolem.playeractions[actionindex][weaponactframeindex*2+1]) {            
            weaponframedelay=0;
            weaponactframeindex++;
            if(weaponactframeindex*2>=canvas.rolem.playeractions[actionindex].length){
                    weaponactframeindex=0;
            }
        }
    }
    byte weaponframedelay;   
    int weaponnewstate=1;
    private void drawSystemMenu()
    {        
        switch (systemmenustate) {
            case 0:                
                canvas.drawJianPuFrame();     
                canvas.drawQiTaFrame1();
                canvas.drawYes(0, 240);
                canvas.drawNo(320, 240);                
                for (int i = 0; i < 5; i++) {
                    if (systemmenuselectedindex == i) {
                        canvas.drawUiFrame(19,160,i * 33 + 20,20);
                        // The selected row uses the next module after the row's own, drawn 2 px
                        // higher.
                        canvas.drawUIModule(systemmenuindex[systemstartselectindex+i]+1,160,i*33+20-2,17,0);
                    } else {
                        canvas.drawUiFrame(18,160,i * 33 + 20,20);
                        canvas.drawUIModule(systemmenuindex[systemstartselectindex+i],160,i*33+20,17,0);
                    }
                }
                // The arrows show only when the window can scroll further that way.
                if(systemstartselectindex!=0){
                    canvas.drawjiantou(0,160,30,33);
                }
                if(systemstartselectindex!=(systemmenuindex.length-5)){
                    canvas.drawjiantou(1,160,210,17);
                }
                if (iscommand) {
                    canvas.drawCommandFrame();
                    switch (commandstate) {
                        case 0:
                            canvas.drawcolorstring(commandstr, 160, 82, 17, 0xffffff, 0);
                            canvas.drawcolorstring("是", 18, 152,36,0xffffff, 0);
                            canvas.drawcolorstring("否", 302, 152,40,0xffffff, 0);
                            break;
                        case 1:
                            canvas.drawcolorstring(commandstr, 160, 102, 17, 0xffffff, 0);
                            break;
                    }
                }
                break;
            case 1:
                canvas.drawSetGame();
                break;
            case 2:
                canvas.drawHelp();
                break;
        }
    }
    private void systemMenuKeyProcess()
    {        
        switch(systemmenustate){
        case 0:  
            if (Control.IsKeyDown(327712)) {
                if (iscommand) {
                    switch (commandstate) {
                        case 0:
                            iscommand = false;
                            // Dialog state 0 is the yes/no box for going back to the main menu.
                            // State 1 is a notice that confirm only closes.
                            canvas.loadGameState(1, 12);
                            break;
                        case 1:
                            iscommand = false;
                            break;
                    }
                    // The return keeps the same key press from also choosing the menu item under
                    // the dialog.
                    return;
                }
                // The choice is the absolute list position, the row plus the window start.
                switch (systemmenuselectedindex + systemstartselectindex) {
                    case 0:
                        // This entry opens only when the main mission index is past 2. Until then
                        // it shows a notice.
                        if (currentmainmissionindex > 2) {
                            changeUi(23);
                        } else {
                            iscommand = true;
                            commandstate = 1;
                            commandstr = "暂未开启。";
                        }
                        break;
                    case 1:
                        canvas.changeGameState(canvas.lastgamestate);
                        break;
                    case 2:
                        systemmenustate = 1;
                        break;
                    case 3:
                        canvas.inithelp();
                        systemmenustate = 2;
                        break;
                    case 4:
                        iscommand = true;
                        commandstate = 0;
                        commandstr = "是否返回主菜单？";
                        break;
                }
            } else if(Control.IsKeyDown(4100)||Control.IsKeyHold(4100,10)){
                if (!iscommand) {
                    systemmenuselectedindex --;
                    if(systemmenuselectedindex<0){
                        systemmenuselectedindex=0;
                        systemstartselectindex--;
                        if(systemstartselectindex<0){
                            systemmenuselectedindex=4;
                            systemstartselectindex=(byte)(systemmenuindex.length-5);
                        }
                    }
                }
            } else if(Control.IsKeyDown(8448)||Control.IsKeyHold(8448,10)){     
                if (!iscommand) {
                    systemmenuselectedindex++;
                    // The cursor stays on row 4 while the window scrolls. Past the last window
                    // both go back to the top.
                    if (systemmenuselectedindex > 4) {
                        systemmenuselectedindex = 4;
                        systemstartselectindex++;
                        if(systemstartselectindex>(systemmenuindex.length-5)){
                            systemstartselectindex=0;
                            systemmenuselectedindex=0;
                        }
                    }
                }
            } else if (Control.IsKeyDown(131072)) {
                if (iscommand) {
                    iscommand = false;
                } else {
                    canvas.changeGameState(canvas.lastgamestate);
                }
            }
            break;   
        case 1:
            canvas.setGameKeyProcess();
            break;
        case 2:
            canvas.helpKeyProcess();
            break;
         }  
    }
    
    int weaponselectedindex;
    int weaponstartindex;
    public void setweaponselectedindex()
    {
        weaponselectedindex = 0;
        weaponstartindex = 0;
        for (byte i = 0; i < weaponboxdata.length; i++) {
            if (weaponboxdata[i][1] == 1) {//装备中
                this.weaponselectedindex = i;
                break;
            }
        }
        // The list shows 3 rows. An equipped weapon beyond row 2 is shown on the last row. For
        // example, slot 5 gives start 3 and row 2. With nothing equipped both stay 0.
        if (this.weaponselectedindex > 2) {
            weaponstartindex = (byte)(this.weaponselectedindex - 2);
            weaponselectedindex = 2;
        }
    }
    public void setWeaponinfo(byte weaponname)
    {
        scroll.close();
        if(weaponname>-1){
            StringBuffer strb=new StringBuffer();
            // The name and score sit between "$" plus the weapon level and "$0", followed by the
            // description. A negative id only closes the scroll.
            strb.append("$"+weaponlevel[weaponname]);
            strb.append(weaponinfo[weaponname][0]);
            strb.append("【评分"); strb.append(this.weaponpingfen[weaponname]);
            strb.append("】$0");
            strb.append("：");
            strb.append(weaponinfo[weaponname][1]);
            scroll.setscroll(strb.toString(), 20, 178, 20, 200, 280, 31, -2, 1, 20);
        }
    }
       public void setWeaponinfo1(byte weaponname)
    {
        scroll.close();
        if(weaponname>-1){
            StringBuffer strb=new StringBuffer();
            // A weapon that isWeaponOpen does not accept shows the text in column 2 in place of
            // the description in column 1.
            if(isWeaponOpen(weaponname)){
                strb.append("$"+weaponlevel[weaponname]);
                strb.append(weaponinfo[weaponname][0]);
                strb.append("【评分"); strb.append(this.weaponpingfen[weaponname]);
                strb.append("】$0");
                strb.append("：");
                strb.append(weaponinfo[weaponname][1]);
            }else{
                strb.append("$"+weaponlevel[weaponname]);
                strb.append(weaponinfo[weaponname][0]);
                strb.append("【评分"); strb.append(this.weaponpingfen[weaponname]);
                strb.append("】$0");
                strb.append("：");
                strb.append(weaponinfo[weaponname][2]);
            }             
            scroll.setscroll(strb.toString(), 20, 178, 20, 200, 280, 31, -2, 1, 20);
        }
    }    

    //物品数量和武器数量
    short[] itemTotal;
    short[] weaponTotal;
    short duanzaolastcamerax,duanzaolastcameray;
    boolean iskuaisuduanzao;
    //改变一些状态
    public void duanzao(boolean iskuaisu)
    {
        this.duanzaostate=2;
        duanzaotime=0;
        iscommand=false;
        canvas.rolem.RPGnpcbox[1].setalivestate(1);
        canvas.rolem.RPGpaixuProcess();
        // The camera position is kept in duanzaolastcamera* before it is moved to the fixed spot
        // (5, 50).
        duanzaolastcamerax=canvas.camera.camerax;
        duanzaolastcameray=canvas.camera.cameray;
        canvas.camera.camerax=5;
        canvas.camera.cameray=50;
        canvas.camera.setCameraPos();
        iskuaisuduanzao=iskuaisu;
    }
    public boolean checkcailiao(byte wname)
    {
        // Materials are checked before conditions, so when both fail, the materials message is the
        // one left in commandstr. With empty lists the check passes.
        for(int i=0;i<duanzaocailiao[wname].length;i++){
            // itemTotal is indexed by item id and must cover every id in duanzaocailiao.
            if(itemTotal[duanzaocailiao[wname][i]]<duanzaocailiaonum[wname][i]){
                commandstr="锻造材料不足。";
                return false;
            }
        }
        for(int i=0;i<duanzaotiaojian[wname].length;i++){
            if(weaponTotal[duanzaotiaojian[wname][i]]<1){
                commandstr="锻造条件不满足。";
                return false;
            }
        }
        return true;
    }
    public void duanzao(byte wname)
    {
        // Quick forging skips taking the materials and the money. The price is looked up through
        // duanzaolist at the current cursor, not through wname.
        if(!iskuaisuduanzao){
            for(int i=0;i<duanzaocailiao[wname].length;i++){
                reduceItem(getItemPos(itemboxdata, duanzaocailiao[wname][i]),duanzaocailiao[wname][i] , duanzaocailiaonum[wname][i]);
            }
            addMoney(-weaponprice[duanzaolist[this.duanzaoselectedindex]]);
        }
        addWeapon(wname,(byte)2);
        setchangeweaponindex();
        if(isWeaponNew(wname)){
            // The bit index is wname, and Java uses only its low 5 bits, so ids from 32 up share
            // bits with lower ones. The field starts at 1, so bit 0 is already set.
            this.weaponnewstate|=1<<wname;
            checktongji((byte)9,1);
            canvas.addjifen();
        }
    }

}

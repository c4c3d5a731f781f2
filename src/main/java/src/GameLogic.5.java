package src;

import java.lang.reflect.Array;

// Shop screens (buying and selling), their key handling and drawing, and some number and bar drawing helpers.
public class GameLogic implements GameData {
	byte addstate;
	int commandstate;
	String commandstr;
	String[] commandstrs;
	int[] currentitemprice;
	byte[][] currentshopbox;
	int currentshopitemnum;
	boolean iscommand;
	byte[][] itemboxdata;
	byte itemboxusednum;
	short[][] itemdata;
	String[][] iteminfo;
	byte neednum;
	int saleshopselectedindex;
	int saleshopstartindex;
	Scroll scroll;
	byte[][] shenmishopbox;
	int shenmishopitemnum;
	int shopreturnstate;
	int shopselectedindex;
	int shopstartindex;
	int shoptypeselectedindex;
	byte uistate;
	byte[][] weaponboxdata;
	int[][] weapondata;
	int money = 0;
	final byte[] shopindex;
	final byte[] weaponshoplist;
	final byte[] weaponshopmissiondata;
	final byte[] itemstate;
	final byte[] itemlevel;
	final byte[] weaponlevel;
	int shenmishangmapindex;
	byte currentmainmissionindex;
	GameCanvas canvas;

	/**
	 * Builds the weapon shop. A weapon shows only when currentmainmissionindex reaches its entry
	 * in weaponshopmissiondata, which must be at least as long as weaponshoplist. Otherwise the
	 * row is -1. All stock is -1, meaning unlimited.
	 */
	private void initweaponshoplist() {
		this.currentshopbox = ((byte[][]) Array.newInstance(Byte.TYPE, new int[] { this.weaponshoplist.length, 2 }));
		this.currentitemprice = new int[this.weapondata.length];
		int i = 0;
		for (i = 0; i < this.currentitemprice.length; i++) {
			this.currentitemprice[i] = this.weapondata[i][18];
		}
		this.currentshopitemnum = 0;
		i = 0;
		while (i < this.weaponshopmissiondata.length) {
			byte num = this.weaponshopmissiondata[i];
			i++;
		}
		for (i = 0; i < this.currentshopbox.length; i++) {
			if (this.currentmainmissionindex < this.weaponshopmissiondata[i]) {
				this.currentshopbox[i][0] = -1;
			} else {
				this.currentshopbox[i][0] = this.weaponshoplist[i];
				this.currentshopitemnum++;
			}
			this.currentshopbox[i][1] = -1;
		}
		flushWeaponShopBox(this.currentshopbox);
		this.shoptypeselectedindex = 0;
		this.shopselectedindex = 0;
		this.shopstartindex = 0;
		this.saleshopselectedindex = 0;
		this.saleshopstartindex = 0;
		// shoptypeselectedindex was just set to 0, so only case 0 runs here.
		switch (this.shoptypeselectedindex) {
		case 0:
			setWeaponinfo(this.currentshopbox[this.shopstartindex + this.shopselectedindex][0]);
			break;
		case 1:
			setWeaponinfo(this.weaponboxdata[this.saleshopstartindex + this.saleshopselectedindex][0]);
			break;
		}
	}

	/**
	 * Orders rows in place: filled rows (id above -1) come before -1 rows, and filled rows go by
	 * descending weaponlevel. Whole rows are swapped, so [0] and [1] stay paired. For example,
	 * levels {A:1, -1, B:3} become {B, A, -1}.
	 */
	public void flushWeaponShopBox(byte[][] box) {
		for (int i = 0; i < box.length; i++) {
			for (int j = i + 1; j < box.length; j++) {
				if (box[j][0] > -1) {
					byte[] tempdata;
					if (box[i][0] == -1) {
						tempdata = box[i];
						box[i] = box[j];
						box[j] = tempdata;
					} else {
						if (this.weaponlevel[box[i][0]] < this.weaponlevel[box[j][0]]) {
							tempdata = box[i];
							box[i] = box[j];
							box[j] = tempdata;
						}
					}
				}
			}
		}
	}

	public void createshenmishoplist() {
		byte[] item = new byte[] { 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 8, 9, 10, 32 };
		byte[] num = new byte[] { 99, 99, 99, 99, 5, 2, 99, 99, 99, 5, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 99 };
		byte[] data = new byte[] { 7, 18, 30, 50, 56 };
		int i;
		this.shenmishopbox = ((byte[][]) Array.newInstance(Byte.TYPE, new int[] { 8, 2 }));
		this.shenmishopitemnum = this.shenmishopbox.length;
		for (i = 0; i < this.shenmishopbox.length; i++) {
			int ratenum = Util.getARandomInt(item.length);
			this.shenmishopbox[i][0] = item[ratenum];
			this.shenmishopbox[i][1] = num[ratenum];
			// Both arrays lose the same index, so item and num stay aligned and no item is drawn
			// twice. The 21 candidates cover the 8 draws.
			item = changearray(item, ratenum);
			num = changearray(num, ratenum);
			// For items with itemstate 1, the listed stock is replaced by getsaletotal. If that
			// gives 0, the slot is emptied and no longer counted.
			if (this.itemstate[this.shenmishopbox[i][0]] == (byte) 1) {
				this.shenmishopbox[i][1] = getsaletotal(this.shenmishopbox[i][0]);
				if (this.shenmishopbox[i][1] == (byte) 0) {
					this.shenmishopbox[i][0] = (byte) -1;
					this.shenmishopitemnum--;
				}
			}
		}
		flushShopBox(this.shenmishopbox);
		// The map index is one of data's entries, picked at random.
		this.shenmishangmapindex = data[Util.getARandomInt(data.length)];
	}

	/**
	 * Works the same way as flushWeaponShopBox, but ranks rows by itemlevel.
	 */
	public void flushShopBox(byte[][] box) {
		for (int i = 0; i < box.length; i++) {
			for (int j = i + 1; j < box.length; j++) {
				if (box[j][0] > -1) {
					byte[] tempdata;
					if (box[i][0] == -1) {
						tempdata = box[i];
						box[i] = box[j];
						box[j] = tempdata;
					} else {
						if (this.itemlevel[box[i][0]] < this.itemlevel[box[j][0]]) {
							tempdata = box[i];
							box[i] = box[j];
							box[j] = tempdata;
						}
					}
				}
			}
		}
	}

	/**
	 * Returns a copy of data without the element at index, one shorter. For example, {5,6,7} with
	 * index 1 gives {5,7}. If index is outside data, the shorter array overflows on the last copy
	 * and throws.
	 */
	public byte[] changearray(byte[] data, int index) {
		byte[] array = new byte[(data.length - 1)];
		byte skip = (byte) 0;
		for (int i = 0; i < data.length; i++) {
			if (i != index) {
				byte skip2 = (byte) (skip + 1);
				array[skip] = data[i];
				skip = skip2;
			}
		}
		return array;
	}

	/**
	 * The scroll is always closed first, so -1 (an empty slot) leaves the info panel blank. The
	 * name sits between "$" + itemlevel and "$0", followed by the description.
	 */
	public void setIteminfo(byte itemname) {
		this.scroll.close();
		if (itemname > -1) {
			StringBuffer strb = new StringBuffer();
			strb.append("$" + this.itemlevel[itemname]);
			strb.append(this.iteminfo[itemname][0]);
			strb.append("$0");
			strb.append("\uff1a");
			strb.append(this.iteminfo[itemname][1]);
			this.scroll.setscroll(strb.toString(), 20, 178, 20, 200, 280, 31, -2, 1, 20);
		}
	}

	/**
	 * Tab 0 buys from currentshopbox and tab 1 sells from itemboxdata. In a dialog, commandstate
	 * goes 0 (choose quantity), 1 (confirm), then 2 or 3 (result). The tab keys are ignored while
	 * a dialog is open.
	 */
	private void shopKeyProcess() {
		int max;
		if (Control.IsKeyDown(327712)) {
			String tempword;
			switch (this.shoptypeselectedindex) {
			case 0:
				if (this.iscommand) {
					switch (this.commandstate) {
					case 0:
						this.commandstr = "\u786e\u5b9a\u8d2d\u4e70\u5417\uff1f";
						this.commandstate = 1;
						break;
					case 1:
						// Money is checked before any change, so a refused purchase leaves the
						// stock and the bag as they were.
						if (this.money < this.currentitemprice[this.currentshopbox[this.shopstartindex
								+ this.shopselectedindex][0]] * this.neednum) {
							this.commandstr = "\u5143\u5b9d\u4e0d\u591f\u3002";
							this.commandstate = 2;
							break;
						}
						// Items with itemstate 1 are applied at once rather than stored. Their
						// result text is wrapped to 300 wide and drawn as lines in commandstate 3.
						if (this.itemstate[this.currentshopbox[this.shopstartindex + this.shopselectedindex][0]] == (byte) 1) {
							tempword = autouseitem(this.currentshopbox[this.shopstartindex + this.shopselectedindex][0],
									this.neednum);
							this.addstate = (byte) 0;
							this.commandstrs = this.canvas.formatword(tempword, 300, 0);
							this.commandstate = 3;
						} else {
							addItem(this.currentshopbox[this.shopstartindex + this.shopselectedindex][0], this.neednum);
							this.commandstate = 2;
						}
						// Money is taken only when addstate is 0. Any other value falls through to
						// the final message without a charge.
						if (this.addstate == (byte) 0) {
							this.commandstr = "\u8d2d\u4e70\u6210\u529f\u3002";
							addMoney(-this.currentitemprice[this.currentshopbox[this.shopstartindex
									+ this.shopselectedindex][0]] * this.neednum);
							// Stock -1 means unlimited. It is never decremented, so only rows with
							// a real count run down.
							if (this.currentshopbox[this.shopselectedindex + this.shopstartindex][1] > (byte) -1) {
								byte[] bArr = this.currentshopbox[this.shopselectedindex + this.shopstartindex];
								bArr[1] = (byte) (bArr[1] - this.neednum);
								// When limited stock reaches zero, the row is cleared, the list is
								// re-sorted so the empty row moves past currentshopitemnum, and
								// the box and count are copied into shenmishopbox and
								// shenmishopitemnum.
								if (this.currentshopbox[this.shopselectedindex + this.shopstartindex][1] == (byte) 0) {
									this.currentshopbox[this.shopstartindex + this.shopselectedindex][0] = (byte) -1;
									this.currentshopitemnum--;
									flushShopBox(this.currentshopbox);
									this.shenmishopbox = this.currentshopbox;
									this.shenmishopitemnum = this.currentshopitemnum;
									// The cursor steps back one row so it stays inside the
									// shortened list. The scroll offset moves first, then the
									// selected row.
									if (this.shopstartindex > 0) {
										this.shopstartindex--;
									} else if (this.shopselectedindex > 0) {
										this.shopselectedindex--;
									}
									setIteminfo(this.currentshopbox[this.shopstartindex + this.shopselectedindex][0]);
									return;
								}
								return;
							}
							return;
						}
						this.commandstr = "\u9053\u5177\u5305\u4f4d\u4e0d\u8db3\u3002";
						return;
					case 2:
					case 3:
						this.iscommand = false;
						return;
					default:
						return;
					}
					break;
				}
				// The dialog opens only on a filled row, and the quantity starts at 1.
				if (this.currentshopbox[this.shopstartindex + this.shopselectedindex][0] > -1) {
					this.iscommand = true;
					this.commandstate = 0;
					this.neednum = (byte) 1;
				}
				break;
			case 1:
				if (this.iscommand) {
					switch (this.commandstate) {
					case 0:
						this.commandstr = "\u786e\u5b9a\u51fa\u552e\u5417\uff1f";
						this.commandstate = 1;
						break;
					case 1:
						// Payment uses itemdata column 3 times neednum and is added before
						// reduceItem runs.
						addMoney(
								this.itemdata[this.itemboxdata[this.saleshopselectedindex + this.saleshopstartindex][0]][3]
										* this.neednum);
						reduceItem(this.saleshopselectedindex + this.saleshopstartindex,
								this.itemboxdata[this.saleshopselectedindex + this.saleshopstartindex][0], this.neednum);
						// When addstate is -2, the cursor steps back one row, as the buy path does
						// when stock runs out.
						if (this.addstate == (byte) -2) {
							if (this.saleshopstartindex > 0) {
								this.saleshopstartindex--;
							} else if (this.saleshopselectedindex > 0) {
								this.saleshopselectedindex--;
							}
						}
						this.commandstr = "\u51fa\u552e\u6210\u529f\u3002";
						this.commandstate = 2;
						setIteminfo(this.itemboxdata[this.saleshopstartindex + this.saleshopselectedindex][0]);
						break;
					case 2:
						this.iscommand = false;
						break;
					default:
						break;
					}
					break;
				}
				if (this.itemboxdata[this.saleshopselectedindex + this.saleshopstartindex][0] > -1) {
					this.iscommand = true;
					this.commandstate = 0;
					this.neednum = (byte) 1;
				}
				break;
			}
		} else if (Control.IsKeyDown(4100) || Control.IsKeyHold(4100, 10)) {
			switch (this.shoptypeselectedindex) {
			case 0:
				if (!this.iscommand) {
					if (this.shopselectedindex > 0) {
						this.shopselectedindex--;
					} else if (this.shopstartindex > 0) {
						this.shopstartindex--;
					}
					setIteminfo(this.currentshopbox[this.shopstartindex + this.shopselectedindex][0]);
				} else if (this.commandstate == 0) {
					// The quantity cap is the row's stock, or 99 when stock is unlimited.
					max = this.currentshopbox[this.shopselectedindex + this.shopstartindex][1];
					if (max == -1) {
						max = 99;
					}
					processNeedNum(-1, max);
				}
				break;
			case 1:
				if (!this.iscommand) {
					if (this.saleshopselectedindex > 0) {
						this.saleshopselectedindex--;
					} else if (this.saleshopstartindex > 0) {
						this.saleshopstartindex--;
					}
					setIteminfo(this.itemboxdata[this.saleshopstartindex + this.saleshopselectedindex][0]);
				} else if (this.commandstate == 0) {
					// Selling is capped by the count held in the bag slot.
					processNeedNum(-1, this.itemboxdata[this.saleshopselectedindex + this.saleshopstartindex][1]);
				}
				break;
			}
		} else if (Control.IsKeyDown(8448) || Control.IsKeyHold(8448, 10)) {
			byte maxselectitemnum;
			switch (this.shoptypeselectedindex) {
			case 0:
				if (!this.iscommand) {
					// The list shows at most 3 rows. The selection moves down to the last visible
					// row, then the list scrolls while start < count - window. With 5 items, start
					// ends at 2 with the selection on row 2, which is item 4. With 0 items,
					// nothing moves.
					if (this.currentshopitemnum < 3) {
						maxselectitemnum = (byte) this.currentshopitemnum;
					} else {
						maxselectitemnum = (byte) 3;
					}
					if (this.shopselectedindex < maxselectitemnum - 1) {
						this.shopselectedindex++;
					} else if (this.shopstartindex < this.currentshopitemnum - maxselectitemnum) {
						this.shopstartindex++;
					}
					setIteminfo(this.currentshopbox[this.shopstartindex + this.shopselectedindex][0]);
				} else if (this.commandstate == 0) {
					max = this.currentshopbox[this.shopselectedindex + this.shopstartindex][1];
					if (max == -1) {
						max = 99;
					}
					processNeedNum(1, max);
				}
				break;
			case 1:
				if (!this.iscommand) {
					if (this.itemboxusednum < 3) {
						maxselectitemnum = this.itemboxusednum;
					} else {
						maxselectitemnum = (byte) 3;
					}
					if (this.saleshopselectedindex < maxselectitemnum - 1) {
						this.saleshopselectedindex++;
					} else if (this.saleshopstartindex < this.itemboxusednum - maxselectitemnum) {
						this.saleshopstartindex++;
					}
					setIteminfo(this.itemboxdata[this.saleshopstartindex + this.saleshopselectedindex][0]);
				} else if (this.commandstate == 0) {
					processNeedNum(1, this.itemboxdata[this.saleshopselectedindex + this.saleshopstartindex][1]);
				}
				break;
			}
		} else if (Control.IsKeyDown(16400) || Control.IsKeyHold(16400, 10)) {
			if (this.iscommand) {
				return;
			}
			// Tabs wrap around at both ends of shopindex.
			this.shoptypeselectedindex = (byte) (this.shoptypeselectedindex - 1);
			if (this.shoptypeselectedindex < 0) {
				this.shoptypeselectedindex = (byte) (this.shopindex.length - 1);
			}
			if (this.shoptypeselectedindex == 0) {
				setIteminfo(this.currentshopbox[this.shopstartindex + this.shopselectedindex][0]);
			} else {
				setIteminfo(this.itemboxdata[this.saleshopstartindex + this.saleshopselectedindex][0]);
			}
		} else if (Control.IsKeyDown(32832) || Control.IsKeyHold(32832, 10)) {
			if (this.iscommand) {
				return;
			}
			this.shoptypeselectedindex = (byte) (this.shoptypeselectedindex + 1);
			if (this.shoptypeselectedindex > this.shopindex.length - 1) {
				this.shoptypeselectedindex = (byte) 0;
			}
			if (this.shoptypeselectedindex == 0) {
				setIteminfo(this.currentshopbox[this.shopstartindex + this.shopselectedindex][0]);
			} else {
				setIteminfo(this.itemboxdata[this.saleshopstartindex + this.saleshopselectedindex][0]);
			}
		} else if (Control.IsKeyDown(131072)) {
			switch (this.shoptypeselectedindex) {
			case 0:
				if (this.iscommand) {
					switch (this.commandstate) {
					case 0:
						this.iscommand = false;
						return;
					case 1:
						this.commandstate = 0;
						return;
					case 2:
					case 3:
						this.iscommand = false;
						return;
					default:
						return;
					}
				} else {
					// shopreturnstate decides where leaving goes: 0 and 1 return to lastgamestate,
					// while 2 and 3 set uistate.
					switch (this.shopreturnstate) {
					case 0:
					case 1:
						this.canvas.changeGameState(this.canvas.lastgamestate);
						return;
					case 2:
						this.uistate = (byte) 13;
						return;
					case 3:
						this.uistate = (byte) 0;
						return;
					default:
						return;
					}
				}
			case 1:
				if (this.iscommand) {
					switch (this.commandstate) {
					case 0:
						this.iscommand = false;
						return;
					case 1:
						this.commandstate = 0;
						return;
					case 2:
						this.iscommand = false;
						return;
					default:
						return;
					}
				} else {
					switch (this.shopreturnstate) {
					case 0:
					case 1:
						this.canvas.changeGameState(this.canvas.lastgamestate);
						return;
					case 2:
						this.uistate = (byte) 13;
						return;
					case 3:
						this.uistate = (byte) 0;
						return;
					default:
						return;
					}
				}
			}
		}
	}

	/**
	 * Unselected tabs are drawn first and the selected tab last, so it overlaps its neighbours.
	 * Tabs are 60 px apart and rows 40 px apart.
	 */
	private void drawShop() {
		this.canvas.drawUIbackground();
		this.canvas.drawYes(0, 240);
		this.canvas.drawNo(320, 240);
		this.canvas.drawInfoFrame();
		for (int i = this.shopindex.length - 1; i >= 0; i--) {
			if (this.shoptypeselectedindex != i) {
				this.canvas.drawUIModule(79, (i * 60) + 3, 8, 20, 0);
				this.canvas.drawUIModule(this.shopindex[i] + 6, (i * 60) + 18, 11, 20, 0);
			}
		}
		this.canvas.drawUIModule(78, (this.shoptypeselectedindex * 60) - 9, 1, 20, 0);
		this.canvas.drawUIModule(this.shopindex[this.shoptypeselectedindex], (this.shoptypeselectedindex * 60) + 23, 10,
				20, 0);
		switch (this.shoptypeselectedindex) {
		case 0:
			if (this.currentshopitemnum == 0) {
				this.canvas.drawcolorstring("\u5168\u90fd\u5356\u5149\u5566\uff01", 160, 100, 17, 16777215, 15);
			} else if (this.currentshopitemnum > 0) {
				this.canvas.drawUiFrame(16, 40, (this.shopselectedindex * 40) + 44, 20);
				this.scroll.drawscroll();
				drawjindutiaoV(12, 60, 5, 80, this.shopstartindex + this.shopselectedindex, this.currentshopitemnum);
			}
			for (int i2 = 0; i2 < 3; i2++) {
				// Rows below the item count are always filled, because both sorts move -1 rows to
				// the end. This keeps iteminfo and the price lookups off -1.
				if (this.shopstartindex + i2 < this.currentshopitemnum) {
					drawItemicon(this.currentshopbox[this.shopstartindex + i2][0],
							this.currentshopbox[this.shopstartindex + i2][1], 40, (i2 * 40) + 44, true);
					this.canvas.drawcolorstring(this.iteminfo[this.currentshopbox[this.shopstartindex + i2][0]][0], 70,
							(i2 * 40) + 44 + 25, 36,
							this.canvas.colorlist[this.itemlevel[this.currentshopbox[this.shopstartindex + i2][0]]], 0);
					this.canvas.drawnum(1, this.currentitemprice[this.currentshopbox[this.shopstartindex + i2][0]], 241,
							(i2 * 40) + 44 + 25, 40);
				}
			}
			if (this.iscommand) {
				this.canvas.drawCommandFrame();
				switch (this.commandstate) {
				case 0:
					drawNeedNum(this.currentshopbox[this.shopstartindex + this.shopselectedindex][0], 80, 102);
					this.canvas.drawcolorstring(
							"\u603b\u8ba1\uff1a"
									+ (this.currentitemprice[this.currentshopbox[this.shopstartindex
											+ this.shopselectedindex][0]]
											* this.neednum),
							80, 124, 20, 16777215, 0);
					return;
				case 1:
				case 2:
					this.canvas.drawcolorstring(this.commandstr, 160, 102, 17, 16777215, 0);
					return;
				case 3:
					int tempy = 0;
					// Text with more than one line is raised by 22 px.
					if (this.commandstrs.length > 1) {
						tempy = 22;
					}
					this.canvas.drawStringArry(this.commandstrs, 160, 102 - tempy, 17, 0, this.commandstrs.length, 0);
					return;
				default:
					return;
				}
			}
			return;
		case 1:
			if (this.itemboxusednum == 0) {
				this.canvas.drawcolorstring("\u6ca1\u6709\u9053\u5177\u3002", 160, 100, 17, 16777215, 15);
			} else if (this.itemboxusednum > 0) {
				this.canvas.drawUiFrame(16, 40, (this.saleshopselectedindex * 40) + 44, 20);
				this.scroll.drawscroll();
				drawjindutiaoV(12, 60, 5, 80, this.saleshopstartindex + this.saleshopselectedindex,
						this.itemboxusednum);
			}
			for (int i3 = 0; i3 < 3; i3++) {
				if (this.saleshopstartindex + i3 < this.itemboxusednum) {
					drawItemicon(this.itemboxdata[this.saleshopstartindex + i3][0],
							this.itemboxdata[this.saleshopstartindex + i3][1], 40, (i3 * 40) + 44, true);
					this.canvas.drawcolorstring(
							this.iteminfo[this.itemboxdata[this.saleshopstartindex + i3][0]][0], 70, (i3 * 40) + 44 + 25,
							36, this.canvas.colorlist[this.itemlevel[this.itemboxdata[this.saleshopstartindex
									+ i3][0]]],
							0);
					this.canvas.drawnum(1, this.itemdata[this.itemboxdata[this.saleshopstartindex + i3][0]][3], 241,
							(i3 * 40) + 44 + 25, 40);
				}
			}
			if (this.iscommand) {
				this.canvas.drawCommandFrame();
				switch (this.commandstate) {
				case 0:
					drawNeedNum(this.itemboxdata[this.saleshopselectedindex + this.saleshopstartindex][0], 80, 102);
					this.canvas.drawcolorstring(
							"\u603b\u8ba1\uff1a"
									+ (this.itemdata[this.itemboxdata[this.saleshopselectedindex
											+ this.saleshopstartindex][0]][3] * this.neednum),
							80, 124, 20, 16777215, 0);
					return;
				case 1:
				case 2:
					this.canvas.drawcolorstring(this.commandstr, 160, 102, 17, 16777215, 0);
					return;
				default:
					return;
				}
			}
			return;
		default:
			return;
		}
	}

	/**
	 * Pads to at least two digits, so 7 draws as "07". Each digit is a module offset from
	 * getnumindex. num must not be negative, or the minus sign reaches Integer.parseInt and
	 * throws. Returns the x after the last drawn module.
	 */
	public int drawtime(int type, int num, int x, int y, int anchor, boolean isshow) {
		String s = Integer.toString(num);
		if (s.length() < 2) {
			s = "0" + s;
		}
		int index = this.canvas.getnumindex(type);
		int w = this.canvas.getnumwidth(type);
		for (int i = 0; i < s.length(); i++) {
			this.canvas.drawUIModule(index + Integer.parseInt(new StringBuilder(String.valueOf(s.charAt(i))).toString()),
					x, y, anchor, 0);
			x += w;
		}
		if (isshow) {
			this.canvas.drawUIModule(89, x, y, anchor, 0);
			x += w;
		}
		return x;
	}

	/**
	 * The width is scaled to 78 px through an integer percent. For example, 37 of 50 gives 74%,
	 * which is 57 px. A total of 0 throws. States other than 0 and 1 draw in color 0.
	 */
	public void drawxuetiao(int state, int x, int y, int num, int total) {
		int w = (((num * 100) / total) * 78) / 100;
		int color = 0;
		switch (state) {
		case 0:
			color = 16764755;
			break;
		case 1:
			color = 6466303;
			break;
		}
		this.canvas.fillRect(color, x, y, w, 8);
	}

	/**
	 * Splits h into num blocks, with num clamped to 1 against division by zero. The last index
	 * sits flush at the bottom. For example, h 80 and num 3 give blocks at y, y+26 and y+54.
	 */
	private void drawjindutiaoV(int x, int y, int w, int h, int selectedIndex, int num) {
		if (num < 1) {
			num = 1;
		}
		this.canvas.drawRect(3938076, x - 2, y - 2, w + 3, h + 3);
		int blockheight = h / num;
		if (blockheight < 1) {
			blockheight = 1;
		}
		int blocky;
		if (selectedIndex == num - 1) {
			blocky = (y + h) - blockheight;
		} else {
			blocky = y + (selectedIndex * blockheight);
		}
		this.canvas.fillRect(3938076, x, blocky, w, blockheight);
		this.canvas.drawjiantou(0, (w >> 1) + x, (y - 2) - 1, 33);
		this.canvas.drawjiantou(1, (w >> 1) + x, (y + h) + 3, 17);
	}
}

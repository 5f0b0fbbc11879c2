/*
 * Draws and drives the front-end menu. paint draws the page chosen by subScreen, handleKey changes
 * that state from key codes, and update moves a short animation forward after each up or down
 * press. subScreen 0 is the menu list, in one of two layouts chosen by compactMenu. The other
 * values are level select, a sound toggle, two scrolling text pages and four soft-key prompts. An
 * up or down press sets moving and inputLocked, and update clears both after seven frames, so
 * update must run once per frame or the menu accepts no further moves.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MainMenuCanvas {
   /**
    * Top y of the full menu layout; its six rows are drawn 20 px apart below it, and shiftY moves
    * it.
    */
   int menuY;
   /**
    * Marker y in the compact layout. After key handling it is one of 30, 70, 110 or 150, stepping
    * by 40 and wrapping at either end.
    */
   int subMenuY;
   private int frameTick;
   /**
    * Counts update calls since a move started; once it passes 6 the move ends.
    */
   private int holdFrames;
   /**
    * True from an up or down press until update finishes the move; paint hides the marker while it
    * is set.
    */
   private boolean moving;
   /**
    * Upper bound for level on the level-select page. It starts at 1 and nothing in this class
    * raises it.
    */
   int maxLevel = 1;
   boolean compactMenu;
   /**
    * Raised by the select and move keys; nothing in this class clears it except being overwritten.
    */
   boolean actionQueued;
   /**
    * paint draws only when this is 1, and handleKey sets it to 1 on select.
    */
   byte screen = 1;
   /**
    * Page shown: 0 menu, 1 level select, 2 sound, 3 and 4 scrolling text, 5 to 8 soft-key prompts.
    */
   byte subScreen;
   /**
    * -2 after down, 2 after up, 5 after select. update reacts only to -2 and 2.
    */
   byte pendingAction;
   /**
    * Chosen level, kept between 1 and maxLevel, and never raised past 10 by handleKey.
    */
   int level = 1;
   byte limit = 25;
   /**
    * -1 while a move is under way. Afterwards it is derived from cursor: 10 to 50 give 0 to 4, and
    * 60 gives 6.
    */
   private byte selectedStage = -1;
   private byte animTick;
   /**
    * Marker slot in steps of 10. The full layout uses 10 to 60; the compact layout uses 10, 30, 40
    * and 80.
    */
   byte cursor = 10;
   final byte cursorPos0 = 10;
   final byte cursorPos1 = 20;
   final byte cursorPos2 = 30;
   final byte cursorPos3 = 40;
   final byte cursorPos4 = 50;
   final byte spacing = 3;
   final byte cursorPos5 = 60;
   final byte cursorPos6 = 80;
   /**
    * Thirteen {x, y} pairs each; entries of {-100, -100} lie outside the screen.
    */
   int[][] positionsA;
   int[][] positionsB;
   int[][] positionsC;
   int[][] positionsD;
   int[][] positionsE;
   /**
    * Vertical offset for pages 3 and 4, kept between -512 and 20 by handleKey.
    */
   int scrollY;
   Image logoImage;
   /**
    * paint reads indices 0 to 6, 8 and 9, so the array needs at least ten entries.
    */
   Image[] images;
   /**
    * Blocks the select and move keys while a move is animating; update clears it when the move
    * ends.
    */
   boolean inputLocked;

   public MainMenuCanvas(Image[] images) {
      this.images = images;

      try {
         // If loading fails, the trace is printed and logoImage stays null.
         this.logoImage = Image.createImage("/logo.png");
      } catch (IOException e) {
         e.printStackTrace();
      }

      this.menuY = 30;
      this.subMenuY = 30;
      this.positionsA = new int[][]{{2, 147}, {2, 147}, {2, 147}, {2, 147}, {19, 142}, {10, 129}, {11, 120}, {15, 113}, {23, 106}, {32, 107}, {-100, -100}, {-100, -100}, {-100, -100}};
      this.positionsB = new int[][]{{-100, -100}, {19, 131}, {19, 131}, {19, 131}, {11, 118}, {25, 104}, {33, 104}, {38, 109}, {44, 105}, {55, 105}, {83, 103}, {107, 113}, {-100, -100}};
      this.positionsC = new int[][]{{-100, -100}, {-100, -100}, {10, 113}, {10, 113}, {27, 104}, {51, 111}, {58, 105}, {65, 105}, {74, 107}, {87, 112}, {113, 118}, {134, 124}, {160, 115}};
      this.positionsD = new int[][]{{-100, -100}, {-100, -100}, {-100, -100}, {30, 97}, {55, 108}, {84, 105}, {86, 113}, {97, 116}, {104, 123}, {117, 127}, {142, 123}, {160, 114}, {-100, -100}};
      this.positionsE = new int[][]{{48, 106}, {58, 104}, {71, 101}, {88, 98}, {109, 94}};
   }

   /**
    * Restores the navigation and animation state to the constructor's starting values. It leaves
    * level, maxLevel, compactMenu and scrollY as they are, so level choice and scroll position
    * survive a reset.
    */
   public void reset() {
      this.menuY = 30;
      this.subMenuY = 30;
      this.frameTick = 0;
      this.holdFrames = 0;
      this.moving = false;
      this.screen = 1;
      this.subScreen = 0;
      this.pendingAction = 0;
      this.selectedStage = -1;
      this.animTick = 0;
      this.cursor = 10;
      this.actionQueued = false;
      this.inputLocked = false;
   }

   /**
    * Only screen 1 draws anything; the inner switch on subScreen picks the page.
    */
   public void paint(Graphics g, GameScreen gameScreen) {
      switch(this.screen) {
      case 1:
         switch(this.subScreen) {
         case 0:
            g.setColor(67, 156, 202);
            g.fillRect(0, 0, GameScreen.WIDTH, GameScreen.HEIGHT);
            // Full layout: six rows at menuY plus 0, 20, 40, 60, 80 and 100, with images[6] in the
            // fifth slot and images[4] last.
            if (!this.compactMenu) {
               // x=80 is the centre of each row image.
               g.drawImage(this.images[0], 80, this.menuY, Graphics.HCENTER | Graphics.TOP);
               g.drawImage(this.images[1], 80, this.menuY + 20, Graphics.HCENTER | Graphics.TOP);
               g.drawImage(this.images[2], 80, this.menuY + 40, Graphics.HCENTER | Graphics.TOP);
               g.drawImage(this.images[3], 80, this.menuY + 60, Graphics.HCENTER | Graphics.TOP);
               g.drawImage(this.images[6], 80, this.menuY + 80, Graphics.HCENTER | Graphics.TOP);
               g.drawImage(this.images[4], 80, this.menuY + 100, Graphics.HCENTER | Graphics.TOP);
               if (!this.moving) {
                  // The marker sits at x=30, level with the row matching cursor, i.e. menuY + 2 *
                  // (cursor - 10). For example cursor 40 puts it at menuY + 60.
                  switch(this.cursor) {
                  case cursorPos0:
                     g.drawImage(this.logoImage, 30, this.menuY, Graphics.HCENTER | Graphics.TOP);
                     break;
                  case cursorPos1:
                     g.drawImage(this.logoImage, 30, this.menuY + 20, Graphics.HCENTER | Graphics.TOP);
                     break;
                  case cursorPos2:
                     g.drawImage(this.logoImage, 30, this.menuY + 40, Graphics.HCENTER | Graphics.TOP);
                     break;
                  case cursorPos3:
                     g.drawImage(this.logoImage, 30, this.menuY + 60, Graphics.HCENTER | Graphics.TOP);
                     break;
                  case cursorPos4:
                     g.drawImage(this.logoImage, 30, this.menuY + 80, Graphics.HCENTER | Graphics.TOP);
                     break;
                  case cursorPos5:
                     g.drawImage(this.logoImage, 30, this.menuY + 100, Graphics.HCENTER | Graphics.TOP);
                  }
               }
            } else {
               // Compact layout: four fixed rows at y 30, 70, 110 and 150, the same values
               // subMenuY takes.
               g.drawImage(this.images[5], 80, 30, Graphics.HCENTER | Graphics.TOP);
               g.drawImage(this.images[2], 80, 70, Graphics.HCENTER | Graphics.TOP);
               g.drawImage(this.images[3], 80, 110, Graphics.HCENTER | Graphics.TOP);
               g.drawImage(this.images[8], 80, 150, Graphics.HCENTER | Graphics.TOP);
               if (!this.moving) {
                  // The marker is drawn at subMenuY itself, so cursor only decides whether it
                  // shows; a cursor outside 10, 30, 40 and 80 hides it.
                  switch(this.cursor) {
                  case cursorPos0:
                     g.drawImage(this.logoImage, 30, this.subMenuY, Graphics.HCENTER | Graphics.TOP);
                     break;
                  case cursorPos2:
                     g.drawImage(this.logoImage, 30, this.subMenuY, Graphics.HCENTER | Graphics.TOP);
                     break;
                  case cursorPos3:
                     g.drawImage(this.logoImage, 30, this.subMenuY, Graphics.HCENTER | Graphics.TOP);
                     break;
                  case cursorPos6:
                     g.drawImage(this.logoImage, 30, this.subMenuY, Graphics.HCENTER | Graphics.TOP);
                  }
               }
            }
            break;
         case 1:
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, GameScreen.WIDTH, GameScreen.HEIGHT);
            g.setColor(255, 0, 0);
            g.drawString("请按上下键选择：", 0, 0, 0);
            // Shows the current level number, which the up and down keys change.
            g.drawString("第" + this.level + "关", 88, 77, Graphics.HCENTER | Graphics.TOP);
            g.setColor(255, 0, 0);
            g.drawString("返回", GameScreen.WIDTH, GameScreen.HEIGHT, Graphics.RIGHT | Graphics.BOTTOM);
            break;
         case 2:
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, GameScreen.WIDTH, GameScreen.HEIGHT);
            g.setColor(255, 0, 0);
            // The label follows gameScreen.musicEnabled, the flag that key 5 on this page flips.
            if (gameScreen.musicEnabled) {
               g.drawString("按5键关闭声音", 88, 77, Graphics.HCENTER | Graphics.TOP);
            } else {
               g.drawString("按5键开启声音", 88, 77, Graphics.HCENTER | Graphics.TOP);
            }

            g.setColor(255, 0, 0);
            g.drawString("返回", GameScreen.WIDTH, GameScreen.HEIGHT, Graphics.RIGHT | Graphics.BOTTOM);
            break;
         case 3:
            // Clips to height 178 so scrolled text stays clear of the bottom label. The clip is
            // reset before that label is drawn.
            g.setClip(0, 0, GameScreen.WIDTH, 178);
            g.setColor(255, 255, 255);
            int lineHeight = 24;
            g.drawString("五只可爱的小鸭子", 88, lineHeight + this.scrollY, Graphics.HCENTER | Graphics.TOP);
            g.drawString("由于贪玩在森林中", 88, lineHeight * 2 + this.scrollY, Graphics.HCENTER | Graphics.TOP);
            g.drawString("迷路了，贪婪的胖", 88, lineHeight * 3 + this.scrollY, Graphics.HCENTER | Graphics.TOP);
            g.drawString("子发现了它们，于", 88, lineHeight * 4 + this.scrollY, Graphics.HCENTER | Graphics.TOP);
            g.drawString("是背着一个大口袋", 88, lineHeight * 5 + this.scrollY, Graphics.HCENTER | Graphics.TOP);
            g.drawString("躲藏起來，伺机抓", 88, lineHeight * 6 + this.scrollY, Graphics.HCENTER | Graphics.TOP);
            g.drawString("住小鸭子们。回家", 88, lineHeight * 7 + this.scrollY, Graphics.HCENTER | Graphics.TOP);
            g.drawString("之路危机四伏！用", 88, lineHeight * 8 + this.scrollY, Graphics.HCENTER | Graphics.TOP);
            g.drawString("您的智慧帮小鸭们", 88, lineHeight * 9 + this.scrollY, Graphics.HCENTER | Graphics.TOP);
            g.drawString("躲避胖子的抓捕", 88, lineHeight * 10 + this.scrollY, Graphics.HCENTER | Graphics.TOP);
            g.drawString("游戏中小鸭子不受", 88, lineHeight * 12 + this.scrollY, Graphics.HCENTER | Graphics.TOP);
            g.drawString("控制，玩家控制屏", 88, lineHeight * 13 + this.scrollY, Graphics.HCENTER | Graphics.TOP);
            g.drawString("幕左上方的道具,", 88, lineHeight * 14 + this.scrollY, Graphics.HCENTER | Graphics.TOP);
            g.drawString("依提示放到适当位", 88, lineHeight * 15 + this.scrollY, Graphics.HCENTER | Graphics.TOP);
            g.drawString("置，鸭子利用道具", 88, lineHeight * 16 + this.scrollY, Graphics.HCENTER | Graphics.TOP);
            g.drawString("躲避障碍及大胖子", 88, lineHeight * 17 + this.scrollY, Graphics.HCENTER | Graphics.TOP);
            g.drawString("操作方法：", 88, lineHeight * 18 + this.scrollY, Graphics.HCENTER | Graphics.TOP);
            g.drawString("1号键切换道具", 88, lineHeight * 19 + this.scrollY, Graphics.HCENTER | Graphics.TOP);
            g.drawString("2号键向上移动", 88, lineHeight * 20 + this.scrollY, Graphics.HCENTER | Graphics.TOP);
            g.drawString("3号键取消道具", 88, lineHeight * 21 + this.scrollY, Graphics.HCENTER | Graphics.TOP);
            g.drawString("4号键向左移动", 88, lineHeight * 22 + this.scrollY, Graphics.HCENTER | Graphics.TOP);
            g.drawString("5号键安放道具", 88, lineHeight * 23 + this.scrollY, Graphics.HCENTER | Graphics.TOP);
            g.drawString("6号键向右移动", 88, lineHeight * 24 + this.scrollY, Graphics.HCENTER | Graphics.TOP);
            g.drawString("7号键浏览地图", 88, lineHeight * 25 + this.scrollY, Graphics.HCENTER | Graphics.TOP);
            g.drawString("8号键向下移动", 88, lineHeight * 26 + this.scrollY, Graphics.HCENTER | Graphics.TOP);
            g.drawString("右软键回系统菜单", 88, lineHeight * 27 + this.scrollY, Graphics.HCENTER | Graphics.TOP);
            g.setColor(255, 0, 0);
            g.setClip(0, 0, GameScreen.WIDTH, GameScreen.HEIGHT);
            g.drawString("返回", GameScreen.WIDTH, GameScreen.HEIGHT, Graphics.RIGHT | Graphics.BOTTOM);
            break;
         case 4:
            // Same clipping and scrolling scheme as page 3, with seven lines.
            g.setClip(0, 0, GameScreen.WIDTH, 178);
            g.setColor(255, 255, 255);
            int rowHeight = 24;
            g.drawString("公司简称：", 88, rowHeight + this.scrollY, Graphics.HCENTER | Graphics.TOP);
            g.drawString("示例科技", 88, rowHeight * 2 + this.scrollY, Graphics.HCENTER | Graphics.TOP);
            g.drawString("客服电话：", 88, rowHeight * 3 + this.scrollY, Graphics.HCENTER | Graphics.TOP);
            g.drawString("000-00000000", 88, rowHeight * 4 + this.scrollY, Graphics.HCENTER | Graphics.TOP);
            g.drawString("-0000", 88, rowHeight * 5 + this.scrollY, Graphics.HCENTER | Graphics.TOP);
            g.drawString("客服邮箱", 88, rowHeight * 6 + this.scrollY, Graphics.HCENTER | Graphics.TOP);
            g.drawString("support@mail.example", 88, rowHeight * 7 + this.scrollY, Graphics.HCENTER | Graphics.TOP);
            g.setColor(255, 0, 0);
            g.setClip(0, 0, GameScreen.WIDTH, GameScreen.HEIGHT);
            g.drawString("返回", GameScreen.WIDTH, GameScreen.HEIGHT, Graphics.RIGHT | Graphics.BOTTOM);
            break;
         case 5:
            g.setClip(0, 0, GameScreen.WIDTH, GameScreen.HEIGHT);
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, GameScreen.WIDTH, GameScreen.HEIGHT);
            g.setColor(255, 255, 255);
            g.drawString("连接网络", 88, 104, Graphics.HCENTER | Graphics.TOP);
            g.drawString("并退出游戏？", 88, 124, Graphics.HCENTER | Graphics.TOP);
            // Soft-key labels for the prompt pages 5, 6 and 8; the left one pairs with key -6 in
            // handleKey and the right one with -7.
            g.drawString("否", 0, GameScreen.HEIGHT, Graphics.LEFT | Graphics.BOTTOM);
            g.drawString("是", GameScreen.WIDTH, GameScreen.HEIGHT, Graphics.RIGHT | Graphics.BOTTOM);
            break;
         case 6:
            g.setClip(0, 0, GameScreen.WIDTH, GameScreen.HEIGHT);
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, GameScreen.WIDTH, GameScreen.HEIGHT);
            g.setColor(255, 255, 255);
            g.drawString("确认退出", 88, 104, Graphics.HCENTER | Graphics.TOP);
            g.drawString("否", 0, GameScreen.HEIGHT, Graphics.LEFT | Graphics.BOTTOM);
            g.drawString("是", GameScreen.WIDTH, GameScreen.HEIGHT, Graphics.RIGHT | Graphics.BOTTOM);
            break;
         case 7:
            g.setClip(0, 0, GameScreen.WIDTH, GameScreen.HEIGHT);
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, GameScreen.WIDTH, GameScreen.HEIGHT);
            g.setColor(255, 255, 255);
            // Centres images[9] using its own size, behind the text.
            g.drawImage(this.images[9], (GameScreen.WIDTH - this.images[9].getWidth()) / 2, (GameScreen.HEIGHT - this.images[9].getHeight()) / 2, 0);
            g.drawString("更多精彩游戏", 88, 104, Graphics.HCENTER | Graphics.TOP);
            g.drawString("尽在游戏频道", 88, 124, Graphics.HCENTER | Graphics.TOP);
            g.drawString("wap.games.example", 88, 144, Graphics.HCENTER | Graphics.TOP);
            // Page 7 puts its labels the other way round from the other prompts, matching its
            // reversed key handling.
            g.drawString("确认", 0, GameScreen.HEIGHT, Graphics.LEFT | Graphics.BOTTOM);
            g.drawString("退出", GameScreen.WIDTH, GameScreen.HEIGHT, Graphics.RIGHT | Graphics.BOTTOM);
            break;
         case 8:
            g.setClip(0, 0, GameScreen.WIDTH, GameScreen.HEIGHT);
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, GameScreen.WIDTH, GameScreen.HEIGHT);
            g.setColor(255, 255, 255);
            g.drawString("确认返回主菜单？", 88, 104, Graphics.HCENTER | Graphics.TOP);
            g.drawString("否", 0, GameScreen.HEIGHT, Graphics.LEFT | Graphics.BOTTOM);
            g.drawString("是", GameScreen.WIDTH, GameScreen.HEIGHT, Graphics.RIGHT | Graphics.BOTTOM);
         }
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
      default:
      }
   }

   // Key codes: -5/KEY_NUM5 select, -1/KEY_NUM2 up, -2/KEY_NUM8 down, -6/-7 left/right soft keys.
   public void handleKey(int keyCode, MusicPlayer player, DuckMidlet midlet) {
      // Only the select and move keys on page 0 honour inputLocked; the other pages act at once.
      switch(this.subScreen) {
      case 0:
         // Full layout: cursor moves in steps of 10 over 10 to 60.
         if (!this.compactMenu) {
            switch(keyCode) {
            case -7:
               this.subScreen = 0;
               break;
            case -5:
            case Canvas.KEY_NUM5:
               // Select is ignored mid-move. Otherwise it records pendingAction 5 and raises
               // actionQueued.
               if (!this.inputLocked) {
                  this.screen = 1;
                  this.pendingAction = 5;
                  this.actionQueued = true;
                  break;
               }
               break;
            case -2:
            case Canvas.KEY_NUM8:
               // Down: cursor 60 becomes 70, which is past cursorPos5, so it wraps to 10.
               if (!this.inputLocked) {
                  this.selectedStage = -1;
                  if (!this.moving) {
                     this.cursor = (byte)(this.cursor + 10);
                  }

                  if (this.cursor > this.cursorPos5) {
                     this.cursor = this.cursorPos0;
                  }

                  // Locks input until update has counted seven frames.
                  this.moving = true;
                  this.pendingAction = -2;
                  this.actionQueued = true;
                  this.inputLocked = true;
                  break;
               }
               break;
            case -1:
            case Canvas.KEY_NUM2:
               // Up: cursor 10 becomes 0, which is below cursorPos0, so it wraps to 60.
               if (!this.inputLocked) {
                  this.selectedStage = -1;
                  if (!this.moving) {
                     this.cursor = (byte)(this.cursor - 10);
                  }

                  if (this.cursor < this.cursorPos0) {
                     this.cursor = this.cursorPos5;
                  }

                  this.moving = true;
                  this.pendingAction = 2;
                  this.actionQueued = true;
                  this.inputLocked = true;
               }
            }
         } else {
            switch(keyCode) {
            case -7:
               this.subScreen = 0;
               break;
            case -5:
            case Canvas.KEY_NUM5:
               if (!this.inputLocked) {
                  this.screen = 1;
                  this.pendingAction = 5;
                  this.actionQueued = true;
                  break;
               }
               break;
            case -2:
            case Canvas.KEY_NUM8:
               // Compact down: subMenuY 150 + 40 = 190 is past 150, so it wraps to 30 and cursor
               // becomes 10. The if-chain maps 30, 70, 110 and 150 to cursor 10, 30, 40 and 80.
               if (!this.inputLocked) {
                  this.selectedStage = -1;
                  if (!this.moving) {
                     this.subMenuY += 40;
                     if (this.subMenuY > 150) {
                        this.subMenuY = 30;
                     }

                     if (this.subMenuY == 30) {
                        this.cursor = this.cursorPos0;
                     } else if (this.subMenuY == 70) {
                        this.cursor = this.cursorPos2;
                     } else if (this.subMenuY == 110) {
                        this.cursor = this.cursorPos3;
                     } else if (this.subMenuY == 150) {
                        this.cursor = this.cursorPos6;
                     }
                  }

                  this.moving = true;
                  this.pendingAction = -2;
                  this.actionQueued = true;
                  this.inputLocked = true;
                  break;
               }
               break;
            case -1:
            case Canvas.KEY_NUM2:
               // Compact up: subMenuY 30 - 40 = -10 is below 30, so it wraps to 150 and cursor
               // becomes 80.
               if (!this.inputLocked) {
                  this.selectedStage = -1;
                  if (!this.moving) {
                     this.subMenuY -= 40;
                     if (this.subMenuY < 30) {
                        this.subMenuY = 150;
                     }

                     if (this.subMenuY == 30) {
                        this.cursor = this.cursorPos0;
                     } else if (this.subMenuY == 70) {
                        this.cursor = this.cursorPos2;
                     } else if (this.subMenuY == 110) {
                        this.cursor = this.cursorPos3;
                     } else if (this.subMenuY == 150) {
                        this.cursor = this.cursorPos6;
                     }
                  }

                  this.moving = true;
                  this.pendingAction = 2;
                  this.actionQueued = true;
                  this.inputLocked = true;
               }
            }
         }
         break;
      case 1:
         switch(keyCode) {
         case -7:
            this.subScreen = 0;
            break;
         case -2:
         case Canvas.KEY_NUM8:
            // Increments only while level is at most 9, so it can reach 10, then clamps to
            // maxLevel. With maxLevel 3 and level 3, it goes to 4 and back to 3.
            if (this.level <= 9) {
               ++this.level;
            }

            if (this.level > this.maxLevel) {
               this.level = this.maxLevel;
            }
            break;
         case -1:
         case Canvas.KEY_NUM2:
            // Never goes below 1.
            --this.level;
            if (this.level < 1) {
               this.level = 1;
            }
         }
         break;
      case 2:
         switch(keyCode) {
         case -7:
            this.subScreen = 0;
            break;
         case -5:
         case Canvas.KEY_NUM5:
            // Flips the flag on the midlet's canvas. Turning it on resumes track 4; turning it off
            // pauses.
            midlet.canvas.musicEnabled = !midlet.canvas.musicEnabled;
            if (midlet.canvas.musicEnabled) {
               // volume is set first so playTrack receives 60.
               player.volume = 60;
               midlet.canvas.playTrack(midlet.canvas.musicEnabled, true, 4, player.volume);
            } else {
               midlet.canvas.pauseSound();
            }
         }
         break;
      case 3:
         switch(keyCode) {
         case -7:
            this.subScreen = 0;
            break;
         case -2:
         case Canvas.KEY_NUM8:
            // Scrolling down moves the text up 5 px per press, with a floor of -512. From 0, 102
            // presses give -510 and the 103rd clamps to -512.
            this.scrollY -= 5;
            if (this.scrollY < -512) {
               this.scrollY = -512;
            }
            break;
         case -1:
         case Canvas.KEY_NUM2:
            // Scrolling up is capped at 20, just below the resting position.
            this.scrollY += 5;
            if (this.scrollY > 20) {
               this.scrollY = 20;
            }
         }
         break;
      case 4:
         switch(keyCode) {
         case -7:
            this.subScreen = 0;
            break;
         case -2:
         case Canvas.KEY_NUM8:
            this.scrollY -= 5;
            if (this.scrollY < -512) {
               this.scrollY = -512;
            }
            break;
         case -1:
         case Canvas.KEY_NUM2:
            this.scrollY += 5;
            if (this.scrollY > 20) {
               this.scrollY = 20;
            }
         }
         break;
      case 5:
         switch(keyCode) {
         // Right soft key opens the homepage and then exits; left returns to the menu.
         case -7:
            midlet.openHomepage();
            midlet.exitGame();
            break;
         case -6:
            this.subScreen = 0;
         }
         break;
      case 6:
         switch(keyCode) {
         // Right soft key exits; left returns to the menu.
         case -7:
            midlet.exitGame();
            break;
         case -6:
            this.subScreen = 0;
         }
         break;
      case 7:
         switch(keyCode) {
         // Right soft key exits only; left opens the homepage and then exits.
         case -7:
            midlet.exitGame();
            break;
         case -6:
            midlet.openHomepage();
            midlet.exitGame();
         }
         break;
      case 8:
         switch(keyCode) {
         // Right soft key returns to the full menu by clearing compactMenu; left returns and keeps
         // the compact layout.
         case -7:
            this.subScreen = 0;
            this.compactMenu = false;
            break;
         case -6:
            this.subScreen = 0;
         }
      }

   }

   /**
    * Releasing select clears pendingAction only when no move is running. During a move it must
    * stay at -2 or 2, because update counts holdFrames only for those values, and a 0 there would
    * leave input locked.
    */
   public void handleKeyRelease(int keyCode) {
      switch(keyCode) {
      case -5:
      case Canvas.KEY_NUM5:
         if (!this.inputLocked) {
            this.pendingAction = 0;
         }
      // Case KEY_NUM5 falls into an empty default, so there is no stray fall-through.
      default:
      }
   }

   /**
    * dx is ignored; both menu y values move by dy together.
    */
   public void shiftY(int dx, int dy) {
      this.menuY += dy;
      this.subMenuY += dy;
   }

   public void update() {
      // Only page 0 has per-frame work.
      switch(this.subScreen) {
      case 0:
         if (this.animTick > 18) {
            this.animTick = 0;
         }

         // Cycles through 0 to 5, one step per call.
         ++this.frameTick;
         if (this.frameTick > 5) {
            this.frameTick = 0;
         }

         switch(this.pendingAction) {
         case -2:
            // Counts frames only while a move is running.
            if (this.moving) {
               ++this.holdFrames;
            }

            if (this.holdFrames <= 6 && this.holdFrames > 0) {
               this.shiftY(0, 0);
            } else if (this.holdFrames > 6) {
               this.inputLocked = false;
               switch(this.cursor) {
               case cursorPos0:
                  this.selectedStage = 0;
                  break;
               case cursorPos1:
                  this.selectedStage = 1;
                  break;
               case cursorPos2:
                  this.selectedStage = 2;
                  break;
               case cursorPos3:
                  this.selectedStage = 3;
                  break;
               case cursorPos4:
                  this.selectedStage = 4;
                  break;
               case cursorPos5:
                  this.selectedStage = 6;
               }

               this.moving = false;
               this.holdFrames = 0;
            }
            break;
         case 2:
            if (this.moving) {
               ++this.holdFrames;
            }

            // The up press follows the same seven-frame timing and the same cursor-to-stage
            // mapping as down.
            if (this.holdFrames <= 6 && this.holdFrames > 0) {
               this.shiftY(0, 0);
            } else if (this.holdFrames > 6) {
               this.inputLocked = false;
               switch(this.cursor) {
               case cursorPos0:
                  this.selectedStage = 0;
                  break;
               case cursorPos1:
                  this.selectedStage = 1;
                  break;
               case cursorPos2:
                  this.selectedStage = 2;
                  break;
               case cursorPos3:
                  this.selectedStage = 3;
                  break;
               case cursorPos4:
                  this.selectedStage = 4;
                  break;
               case cursorPos5:
                  this.selectedStage = 6;
               }

               this.moving = false;
               this.holdFrames = 0;
            }
         }
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
      default:
      }
   }
}

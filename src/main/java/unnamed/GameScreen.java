/*
 * Drives the whole game on a fixed 176 by 208 canvas. A thread started by the constructor ticks a
 * state machine (splash, main menu, loading, play) about every frameDelay milliseconds, updates
 * the current state and asks for a repaint. paint draws that same state, and keyPressed and
 * keyReleased set fields that the next tick reads. Entering the loading state starts a LevelLoader
 * thread, which rebuilds the map renderer, items, monsters, boxes and the five ducks from
 * per-level tables and then sets loaded; the loading state waits for that flag. During play,
 * inputBlocked and leverState choose between the intro camera pan, normal actor and collision
 * updates, and a scripted camera sequence after a lever pull. The frame thread, the loader thread,
 * a purchase thread and the key callbacks all share these fields directly.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.payment.PaymentService;
import billing.PaymentFactory;

public class GameScreen extends Canvas implements Runnable {

    /**
     * The owning MIDlet; it and its canvas field are passed to the purchase call, and it is also
     * passed to the menu key handler.
     */
    DuckMidlet midlet;

    /**
     * Splash and title images; keyPressed nulls several of them once the splash is left so they
     * can be reclaimed, and paint does not draw them in later states.
     */
    Image startPrompt, loadTitle1, loadTitle2, musicHint, promptArrow, pressImage;

    /**
     * Obtained from PaymentFactory when the screen is built; only its purchase call is used, from
     * a background thread started on leaving the title screen.
     */
    public PaymentService storage = PaymentFactory.getService();
    Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * Set in the constructor from the stored profile and again after a successful purchase; while
     * true, paint draws feeImage over the title screen.
     */
    public boolean paid;
    public Image feeImage;
    /**
     * Holds the purchase flag: load is read once in the constructor and save(1) is called after a
     * purchase succeeds.
     */
    public RecordStorage profile = new RecordStorage();

    /**
     * Called when the canvas leaves the screen. paused makes paint show the resume prompt and
     * keyPressed wait for key 5, inputBlocked stops play updates, and the music player is
     * released; keyPressed reloads the right track on resume.
     */
    protected void hideNotify() {
        super.hideNotify();
        paused = true;
        inputBlocked = true;
        pauseSound();
    }

    /**
     * Loads the players, progress bar and early images before starting the frame thread on the
     * last line, so run never sees them null.
     */
    public GameScreen(DuckMidlet midlet) {
        // paid starts true only when the stored value is exactly the string "0"; any other value,
        // null included, leaves it false.
        paid = "0".equals(profile.load());
        feeImage = MathUtil.loadImage("feeStr");
        this.midlet = midlet;
        setFullScreenMode(true);
        levelRecord = new LevelRecord();
        startMusic = new MusicPlayer();
        backgroundMusic = new MidiPlayer();
        loadTitle1 = MathUtil.loadImage("logo1");
        loadTitle2 = MathUtil.loadImage("logo2");
        musicHint = MathUtil.loadImage("soundAsk");
        pressImage = MathUtil.loadImage("press5");
        progressBar = new ProgressBar();
        // Starts run on its own thread; its loop never ends, so this thread ticks the game for the
        // life of the screen.
        new Thread(this).start();

    }

    /**
     * Does nothing when music is disabled; otherwise it loads the title at trackIndex in
     * trackTitles and plays it. Example: playTrack(true, true, 4, 60) loads "/start.mid" and plays
     * it looping at volume 60.
     */
    public void playTrack(boolean enabled, boolean loop, int trackIndex, int volume) {
        if (enabled) {
            backgroundMusic.load(trackTitles[trackIndex]);
            backgroundMusic.play(loop, volume);
        }
    }

    /**
     * Releases the MIDI player instead of pausing it, so resuming has to load a track again
     * through playTrack, as keyPressed does.
     */
    public void pauseSound() {
        backgroundMusic.release();
    }

    /**
     * Fixed logical screen size used for clipping, centring and the camera limits; the real canvas
     * size is never queried.
     */
    static final int WIDTH  = 176;
    static final int HEIGHT = 208;

    /**
     * Ticks spent in the current state; setState zeroes it. The splash schedule (ticks 2, 48 and
     * past 60) and the bobbing lever arrow depend on it.
     */
    int stateTicks;

    /**
     * Current level, 1 to 10; static, so LevelLoader reads it as GameScreen.level. It also picks
     * the music track for play.
     */
    static int level;
    /**
     * Ducks that reached the exit or were lost in this level; LevelLoader zeroes both. A count of
     * 3 or more makes the end menu blink and decides which end menu paint shows.
     */
    static int ducksHome;
    static int ducksLost;
    /**
     * Cleared by the LevelLoader constructor and set when its run ends; the loading state moves to
     * play only once it is true.
     */
    boolean loaded;
    int unusedD, unusedE;
    /**
     * True while the opening camera pan of a level runs; cleared on the tick after playStarted is
     * set.
     */
    boolean introPhase = true;
    /**
     * Pixel size of one map tile; the map is layer1Data[0].length times this wide and
     * layer1Data.length times this high.
     */
    int tileSize = 16;
    /**
     * Direction of the current pan or move: -1 shifts the view right (key 6), 1 left (key 4), -2
     * down (key 8), 2 up (key 2), 0 none. Releasing the key sets it back to 0.
     */
    int scrollDir = 0;
    /**
     * Cycles 0 to 5 during unblocked play; paint shows the active-item marker when it is 0 or 5.
     */
    int animTick;
    MusicPlayer startMusic;
    MidiPlayer backgroundMusic;
    LevelRecord levelRecord;
    /**
     * Counts paints before play starts; the press prompt is skipped on every fifth one so it
     * flashes.
     */
    int pressTick;
    /**
     * Counts paints of the splash logos, capped at 60: logo two through 30, logo one from 31 to
     * 59.
     */
    int splashTick = 0;
    /**
     * While false, run does no ticks and paint shows the intro image with the music question;
     * keyPressed sets it true on key -6 or -7.
     */
    boolean running = true;
    public final byte unusedA = 0x00, unusedB = 0x01, unusedC = 0x02;
    /**
     * Position in the tutorial timeline drawn by paintTutorial; every loading tick sets it to 220,
     * where the first tutorial window begins.
     */
    int tutorialTick;
    /**
     * False until the player presses 5 during the intro, or paintTutorial runs; run then ends the
     * intro and unblocks input.
     */
    boolean playStarted;
    /**
     * The five ducks, created on the first level load and reset for each later level.
     */
    PlayerCharacter[] ducks;
    MainMenuCanvas mainMenu;
    ProgressBar progressBar;
    Image introImage;

    /**
     * Top-bar slot positions in screen pixels; item i sits at row i, so there are slots for five
     * items.
     */
    int[][] spawnPoints;
    /**
     * Step of the scripted sequence after a lever pull: 0 the pulling duck animates, 1 the camera
     * pans to the platform, 2 the platform moves, 3 the camera pans back to the duck and input is
     * unblocked. LevelLoader resets it to 0.
     */
    int leverState;
    /**
     * State codes compared in run, paint and keyPressed; setState moves between them.
     */
    static final int STATE_SPLASH = 0;
    static final int STATE_MENU = 10;
    static final int STATE_LOADING = 20;
    static final int STATE_GAME = 40;

    /**
     * Music resources picked by playTrack: 0 to 3 for the level groups, 4 for the menu loop and 5
     * for the splash jingle; entry 5 is set to null once the splash passes tick 60.
     */
    public final String[] trackTitles = {
        "/01.mid", "/02.mid", "/03.mid", "/04.mid", "/start.mid", "sound1.mid"
};

    /**
     * Target milliseconds per tick; run sleeps for whatever is left after a tick. It drops to 80
     * when the title screen is left.
     */
    static int frameDelay = 90;
    /**
     * Index in characters of the item the player controls; static so LevelLoader can reset it to
     * 0. Key 1 cycles it.
     */
    static int activeItem;

    Image hintImage, topTileImage;
    /**
     * End-of-level menus: element 0 of each is the panel and the others are options, each drawn at
     * the row of the same index in the matching position array.
     */
    Image[] winMenuImages, retryMenuImages;
    int[][] winMenuPositions, retryMenuPositions;
    /**
     * Selected option of each end menu; both start at 1 and LevelLoader sets both back to 1.
     */
    int winMenuIndex = 1;
    int retryMenuIndex = 1;
    /**
     * Set once every duck is in the dead state after all have been released; while true, run and
     * keyPressed handle only the end menu.
     */
    boolean menuOpen;
    /**
     * Set by key 5 on the matching end menu; run acts on the selected option on its next tick.
     */
    boolean winMenuConfirmed;
    boolean retryMenuConfirmed;
    /**
     * Cycles 0 to 3 once either end count reaches 3; the selected option is drawn one pixel higher
     * when it is 3, so it jumps once every four ticks.
     */
    int menuBlink;

    /**
     * Renderer of the current map. Its x and y are the screen offset of the map, so a world point
     * shows at world x + camera.x; both stay between 0 and minus the map size less the screen
     * size.
     */
    MapRenderer camera;
    Monster[] npcs;
    Bird[] boxes;
    /**
     * The level's items in top-bar order; on levels with a gift it has one spare slot beyond
     * characterCount.
     */
    Character[] characters;
    /**
     * Number of filled entries in characters; it grows by one when a finished duck adds a gift
     * item.
     */
    int characterCount;
    /**
     * Ticks spent on menu screen 1, held near 10; menu actions there need more than 5, so a key
     * still held on arrival does not act at once.
     */
    int holdCount = 0;
    int state = 0;
    PlatformSprite platform;
    Image[] propertyImages;
    Image[] leverImages;
    Image[] loadingImages;

    /**
     * While true, each unblocked play tick recentres the camera on a living duck; key 7 and the
     * tutorial toggle it.
     */
    boolean cameraFollows = true;
    /**
     * True whenever the player cannot act: during loading, the intro pan, a pause and the lever
     * sequence. Static so LevelLoader can set it.
     */
    static boolean inputBlocked = true;
    /**
     * Guards most play-time key actions; LevelLoader sets it true for any level above 1.
     */
    boolean tutorialDone = true;
    /**
     * musicEnabled is chosen on the music question and passed to every playTrack call; paused is
     * set by hideNotify and cleared by key 5.
     */
    boolean musicEnabled, paused;

    /**
     * Frame loop that never returns. Each tick advances stateTicks, runs the current state's step,
     * requests a repaint and sleeps for the rest of frameDelay. Example: with frameDelay 90 and a
     * tick that takes 25 ms it sleeps 65 ms; a tick longer than 90 ms is followed by no sleep.
     */
    public void run() {
        do {
            long startTime = System.currentTimeMillis();

            if (running) {
                stateTicks++;

                switch (state) {
                case STATE_SPLASH:
                    // Second splash tick: loads the lever arrow and the start prompt and plays the
                    // jingle, track 5, once without looping.
                    if (stateTicks == 2) {
                        promptArrow = MathUtil.loadImage("jiantou");
                        startPrompt = MathUtil.loadImage("Menu_13");
                        playTrack(musicEnabled, false, 5, startMusic.volume);
                    }
                    if (stateTicks == 12) {
                        // nothing happens at this tick
                    } else if (stateTicks == 48) {
                        // Tick 48 builds the main menu from the 11 images in "/menu.c", restores
                        // the highest level reached when a record exists, and starts the menu
                        // loop. With music off the volume is forced to 0 and the menu limit set to
                        // 22. Title-screen keys are ignored until this tick, because paint past
                        // tick 60 draws mainMenu.images[10].
                        ResourceLoader spriteLoader = new ResourceLoader();
                        Image[] mainMenuImages = new Image[11];
                        spriteLoader.loadImages(mainMenuImages, "/menu.c", 0, mainMenuImages.length);
                        mainMenu = new MainMenuCanvas(mainMenuImages);
                        int[] record = readLevelRecord();
                        if (record != null) {
                            mainMenu.maxLevel = record[0];
                        }
                        startMusic.volume = 60;
                        if (!musicEnabled) {
                            startMusic.volume = 0;
                            mainMenu.limit = 22;
                        }
                        playTrack(musicEnabled, true, 4, startMusic.volume);
                        System.gc();
                    } else if (stateTicks > 60) {
                        // Past tick 60 the title screen shows, and the loading images and the
                        // jingle's title are dropped on every tick.
                        loadingImages = null;
                        trackTitles[5] = null;
                    }
                    break;
                case STATE_MENU:
                    // The cap is applied before the increment below, so the count tops out at 11.
                    if (holdCount > 10) {
                        holdCount = 10;
                    }
                    if (mainMenu.screen != 0 && mainMenu.screen == 1) {
                        holdCount++;
                    }
                    mainMenu.update();
                    // A confirmed action (pendingAction 5) counts only on screen 1 after more than
                    // five ticks there; the cursor then opens a sub-screen or starts play.
                    if (mainMenu.pendingAction == 5 && mainMenu.screen == 1 && holdCount > 5) {
                        // First entry: normally starts level 1 through loading. After -7 during
                        // play has set compactMenu, the same entry clears it and returns straight
                        // to play without reloading, so the level carries on where it was left.
                        if (mainMenu.cursor == mainMenu.cursorPos0) {
                            if (!mainMenu.compactMenu) {
                                level = 1; // start from the first level
                                setState(STATE_LOADING);
                            } else {
                                mainMenu.compactMenu = false;
                                setState(STATE_GAME);
                            }
                        } else if (mainMenu.cursor == mainMenu.cursorPos1) {
                            mainMenu.subScreen = 1;
                        } else if (mainMenu.cursor == mainMenu.cursorPos2) {
                            mainMenu.subScreen = 2;
                        } else if (mainMenu.cursor == mainMenu.cursorPos3) {
                            mainMenu.subScreen = 3;
                            mainMenu.scrollY = 0;
                        } else if (mainMenu.cursor == mainMenu.cursorPos4) {
                            mainMenu.subScreen = 4;
                            mainMenu.scrollY = 0;
                        } else if (mainMenu.cursor == 3) {
                            mainMenu.subScreen = 5;
                        } else if (mainMenu.cursor == mainMenu.cursorPos5) {
                            mainMenu.subScreen = 6;
                        } else if (mainMenu.cursor == mainMenu.cursorPos6) {
                            // This entry resets the menu and enters the menu state again, which
                            // zeroes stateTicks, then opens sub-screen 8.
                            mainMenu.reset();
                            setState(STATE_MENU);
                            mainMenu.subScreen = 8;
                        }
                    }
                    break;
                case STATE_LOADING:
                    // Rewinds the tutorial timeline so paintTutorial starts at its first window on
                    // the new level.
                    tutorialTick = 220;
                    // The bar grows 3 pixels per tick; the loader thread zeroes it soon after it
                    // starts, and the bar then counts up again.
                    progressBar.width += 3;
                    if (tutorialImages == null) {
                        resetActors();
                    }
                    // Play starts only when the bar has passed 172 pixels and the loader has
                    // finished, whichever comes later. Example: from 0 the bar reaches 174 after
                    // 58 ticks, about 4.6 s at 80 ms a tick.
                    if (progressBar.width > 172 && loaded) {
                        // Track by level: 1 and 2 use track 0, 3 to 5 track 1, 6 and 7 track 2, 8
                        // to 10 track 3. keyPressed repeats this mapping when resuming from pause.
                        if (level <= 2) {
                            playTrack(musicEnabled, true, 0, startMusic.volume);
                        } else if (level >= 3 && level <= 5) {
                            playTrack(musicEnabled, true, 1, startMusic.volume);
                        } else if (level >= 6 && level <= 7) {
                            playTrack(musicEnabled, true, 2, startMusic.volume);
                        } else if (level >= 8 && level <= 10) {
                            playTrack(musicEnabled, true, 3, startMusic.volume);
                        }
                        setState(STATE_GAME);
                        // Zeroed so the next loading starts from an empty bar.
                        progressBar.width = 0;
                    }
                    break;
                case STATE_GAME:
                    // The end menu opens once all five ducks are dead, but only after releaseTick
                    // has reached 62, so the test cannot pass before the last duck, released at
                    // 60, is out.
                    if (ducks[0].state == ducks[0].stateDead && ducks[1].state == ducks[1].stateDead
                            && ducks[2].state == ducks[2].stateDead && ducks[3].state == ducks[3].stateDead
                            && ducks[4].state == ducks[4].stateDead && releaseTick == 62) {
                        menuOpen = true;
                    }
                    // The blink counter runs only after an outcome has been decided.
                    if (ducksHome >= 3 || ducksLost >= 3) {
                        menuBlink++;
                        if (menuBlink > 3) menuBlink = 0;
                    }
                    // While the end menu is open no other play step runs this tick; a confirmed
                    // choice is carried out here.
                    if (menuOpen) {
                        if (winMenuConfirmed) {
                            switch (winMenuIndex) {
                            case 1: // next level
                                // Next level: raises the menu's maxLevel, then saves progress
                                // through advanceStage while level may still be 11 (advanceStage
                                // skips levels above 10), and only then wraps 11 to 1 before
                                // loading. Example: after level 10, level becomes 11, nothing is
                                // saved and level 1 loads.
                                level++;
                                if (mainMenu.maxLevel <= level) {
                                    mainMenu.maxLevel = level;
                                }
                                advanceStage();
                                if (level > 10) level = 1;
                                setState(STATE_LOADING);
                                break;
                            case 2: // replay level
                                // Replay: level is unchanged, so the loader rebuilds the same
                                // level.
                                setState(STATE_LOADING);
                                break;
                            case 3: // back to menu
                                mainMenu.reset();
                                setState(STATE_MENU);
                                break;
                            }
                        } else if (retryMenuConfirmed) {
                            // Retry menu: option 1 reloads the current level, option 2 resets the
                            // menu and returns to it.
                            switch (retryMenuIndex) {
                            case 1:
                                setState(STATE_LOADING);
                                break;
                            case 2:
                                mainMenu.reset();
                                setState(STATE_MENU);
                                break;
                            }
                        }
                        break;
                    }
                    // During the intro the keys set scrollDir and the camera pans 5 pixels a tick
                    // (scrollMap uses 7 in play), clamped to the same map limits.
                    if (introPhase) {
                        switch (scrollDir) {
                        case -2:
                            camera.y -= 5;
                            if (camera.y + camera.layer1Data.length * tileSize <= HEIGHT) {
                                camera.y = -(camera.layer1Data.length * tileSize - HEIGHT);
                            }
                            break;
                        case -1:
                            // The view shifts right until its right edge meets the map's. Example:
                            // a 40-column map is 640 pixels wide, so camera.x stops at -(640 -
                            // 176) = -464.
                            camera.x -= 5;
                            if (camera.x + camera.layer1Data[0].length * tileSize <= WIDTH) {
                                camera.x = -(camera.layer1Data[0].length * tileSize - WIDTH);
                            }
                            break;
                        case 1:
                            camera.x += 5;
                            // A positive offset would show space left of the map, so 0 is the
                            // limit.
                            if (camera.x > 0) camera.x = 0;
                            break;
                        case 2:
                            camera.y += 5;
                            if (camera.y >= 0) camera.y = 0;
                            break;
                        }
                        // once the intro is dismissed, control goes to the player
                        if (playStarted) {
                            // Leaving the intro clears scrollDir, so a key still held does not
                            // keep scrolling once play begins.
                            scrollDir = 0;
                            inputBlocked = false;
                            introPhase = false;
                        }
                    }
                    // Normal play step, in order: items set to target switch to attack mode, the
                    // view scrolls if a key is held, the active item searches for targets, actors
                    // move, and collisions are checked last so they see this tick's positions.
                    if (!inputBlocked) {
                        for (int i = 0; i < characterCount; i++) {
                            if (characters[i].useTarget) characters[i].setPhase(characters[i].MODE_ATTACK);
                        }
                        if (scrollDir != 0) {
                            scrollMap();
                        }
                        characters[activeItem].findTargets(camera);
                        updateActors();
                        checkCollisions();
                        // animTick takes the values 0 to 5, six ticks per cycle.
                        animTick++;
                        if (animTick > 5) {
                            animTick = 0;
                        }
                    } else if (platform != null && !introPhase) {
                        // Lever sequence, one step per tick; it runs only while input is blocked
                        // after the intro on a level with a platform.
                        switch (leverState) {
                        case 0:
                            // Step 0 waits for the pulling duck's animation to reach subState 4.
                            if (platform.puller != null) {
                                platform.puller.updateFrame();
                                if (platform.puller.subState == 4) {
                                    leverState = 1;
                                }
                            }
                            break;
                        case 1: {
                            // Target view: the platform centred horizontally, with platformY at
                            // mid-height. Example: platformX 300 and span 64 give x1 = 300 - 88 +
                            // 32 = 244, so the camera heads for camera.x = -244.
                            int x1 = platform.platformX - WIDTH / 2 + platform.span / 2;
                            int y1 = platform.platformY - HEIGHT / 2;
                            // -camera.x is the world x of the screen's left edge. The camera tries
                            // a 5-pixel step; it keeps the step if the distance shrank, otherwise
                            // the -10 reverses it into a step the other way. A trial that lands
                            // under 5 pixels away is undone. Example: target 100 with the edge at
                            // 90: the trial reaches 85, 15 away, so the edge moves to 95; next
                            // tick the trial reaches 90, so it moves to 100.
                            int distX1 = Math.abs(x1 - -camera.x);
                            camera.x += 5;
                            int newDistX1 = Math.abs(x1 - -camera.x);
                            if (newDistX1 < distX1) {
                                if (newDistX1 < 5) {
                                    camera.x -= 5;
                                }
                            } else {
                                camera.x -= 10;
                                if (newDistX1 < 5) {
                                    camera.x += 5;
                                }
                            }
                            int distY1 = Math.abs(y1 - -camera.y);
                            camera.y += 5;
                            int newDistY1 = Math.abs(y1 - -camera.y);
                            if (newDistY1 < distY1) {
                                if (newDistY1 < 5) {
                                    camera.y -= 5;
                                }
                            } else {
                                camera.y -= 10;
                                if (newDistY1 < 5) {
                                    camera.y += 5;
                                }
                            }
                            // These clamps keep the view on the map, which can stop it short of
                            // the target.
                            if (camera.x > 0) camera.x = 0;
                            if (camera.x + camera.layer1Data[0].length * tileSize < WIDTH) {
                                camera.x = -(camera.layer1Data[0].length * tileSize - WIDTH);
                            }
                            if (camera.y > 0) camera.y = 0;
                            if (camera.y + camera.layer1Data.length * tileSize < HEIGHT) {
                                camera.y = -(camera.layer1Data.length * tileSize - HEIGHT);
                            }
                            // The pan ends when each axis is within 5 pixels of its target,
                            // measured after the trial step, or is pinned at a map edge and can
                            // get no closer.
                            if ((newDistX1 <= 5 || camera.x == 0
                                    || camera.x == -(camera.layer1Data[0].length * tileSize - WIDTH))
                                    && (newDistY1 <= 5 || camera.y == 0
                                            || camera.y == -(camera.layer1Data.length * tileSize - HEIGHT))) {
                                leverState = 2;
                            }
                        }
                            break;
                        case 2:
                            // Step 2 moves the platform each tick until it reports it has stopped.
                            platform.update(camera);
                            if (!platform.moving) {
                                leverState = 3;
                            }
                            break;
                        case 3: {
                            // Step 3 pans the same way back to the duck that pulled the lever,
                            // centring it on screen; once there, input is unblocked and play
                            // resumes, and leverState stays at 3.
                            int x2 = platform.puller.x - WIDTH / 2;
                            int y2 = platform.puller.y - HEIGHT / 2;
                            int distX2 = Math.abs(x2 - -camera.x);
                            camera.x += 5;
                            int newDistX2 = Math.abs(x2 - -camera.x);
                            if (newDistX2 < distX2) {
                                if (newDistX2 < 5) {
                                    camera.x -= 5;
                                }
                            } else {
                                camera.x -= 10;
                                if (newDistX2 < 5) {
                                    camera.x += 5;
                                }
                            }
                            int distY2 = Math.abs(y2 - -camera.y);
                            camera.y += 5;
                            int newDistY2 = Math.abs(y2 - -camera.y);
                            if (newDistY2 < distY2) {
                                if (newDistY2 < 5) {
                                    camera.y -= 5;
                                }
                            } else {
                                camera.y -= 10;
                                if (newDistY2 < 5) {
                                    camera.y += 5;
                                }
                            }
                            if (camera.x > 0) camera.x = 0;
                            if (camera.x + camera.layer1Data[0].length * tileSize < WIDTH) {
                                camera.x = -(camera.layer1Data[0].length * tileSize - WIDTH);
                            }
                            if (camera.y > 0) camera.y = 0;
                            if (camera.y + camera.layer1Data.length * tileSize < HEIGHT) {
                                camera.y = -(camera.layer1Data.length * tileSize - HEIGHT);
                            }
                            if ((newDistX2 <= 5 || camera.x == 0
                                    || camera.x == -(camera.layer1Data[0].length * tileSize - WIDTH))
                                    && (newDistY2 <= 5 || camera.y == 0
                                            || camera.y == -(camera.layer1Data.length * tileSize - HEIGHT))) {
                                inputBlocked = false;
                            }
                        }
                            break;
                        }
                    }
                    break;
                }
                // The repaint is requested after the update, so the next frame shows this tick's
                // state.
                repaint();
                long timeSpent = System.currentTimeMillis() - startTime;
                if (timeSpent < frameDelay) {
                    try {
                        Thread.sleep(frameDelay - timeSpent);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } while (true);
    }

    /**
     * Splash logos on a white screen. The counter advances once per paint, not per tick: logo two
     * while it is at most 30, logo one from 31 to 59, no logo at 60.
     */
    public void paintSplash(Graphics g) {
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, WIDTH, HEIGHT);
        if (splashTick < 60) splashTick++;
        if (splashTick <= 30) {
            g.drawImage(loadTitle2, WIDTH / 2, HEIGHT / 2, Graphics.HCENTER | Graphics.VCENTER);
        } else if (splashTick <= 59) {
            g.drawImage(loadTitle1, WIDTH / 2, HEIGHT / 2, Graphics.HCENTER | Graphics.VCENTER);
        } else if (splashTick > 60) {
            splashTick = 0;
            running = false;
        }
    }

    /**
     * Draws one frame for the current state inside a 176 by 208 clip, then the pause overlay on
     * top when paused. In play the layers go: map, monsters, boxes, start and exit markers, items,
     * ducks, lever and platform, top bar, active-item marker, press prompt, then the end menu or a
     * label.
     */
    protected void paint(Graphics g) {
        g.setFont(font);
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, WIDTH, HEIGHT);
        g.clipRect(0, 0, WIDTH + 1, HEIGHT + 1);
        g.setClip(0, 0, WIDTH, HEIGHT);
        // While not running, the intro image and the music question show instead of any state.
        if (!running) {
            g.drawImage(introImage, 0, 0, 0);
            g.drawImage(loadingImages[9], (WIDTH - loadingImages[6].getWidth()) / 2,
                    HEIGHT - musicHint.getHeight() - loadingImages[9].getHeight(), 0);
            g.drawImage(musicHint, 0, HEIGHT - musicHint.getHeight(), 0);
        } else {
            switch (state) {
            case STATE_SPLASH:
                // The splash logos fill the first 60 ticks; after that the title screen from the
                // menu images shows, with the start prompt skipped every fifth tick so it flashes.
                if (stateTicks <= 60) {
                    paintSplash(g);
                } else if (stateTicks > 60) {
                    g.setColor(0);
                    g.fillRect(0, 0, WIDTH, HEIGHT);
                    g.drawImage(mainMenu.images[10], 0, 0, 0);
                    // The purchase overlay is drawn over the title only while paid is set.
                    if (paid) {
                        g.drawImage(feeImage, 0, 0, 0);
                    }
                    if (stateTicks % 5 != 0) {
                        g.drawImage(startPrompt, 88, 187, Graphics.HCENTER | Graphics.TOP);
                    }
                }
                break;
            case STATE_MENU:
                mainMenu.paint(g, this);
                break;
            case STATE_LOADING:
                progressBar.paint(g);
                break;
            case STATE_GAME:
                // World objects are drawn at world position plus the camera offset; for example
                // the start marker is drawn bottom-centred at levelInfo[0] + camera.x,
                // levelInfo[1] + camera.y.
                camera.paint(g, platform);
                if (npcs != null) {
                    for (int i = 0; i < npcs.length; i++) {
                        npcs[i].paint(g, camera);
                    }
                }
                if (boxes != null) {
                    for (int i = 0; i < boxes.length; i++) {
                        boxes[i].draw(g, camera);
                    }
                }
                g.drawImage(camera.startImage, camera.levelInfo[0] + camera.x,
                        camera.levelInfo[1] + camera.y, Graphics.BOTTOM | Graphics.HCENTER);
                g.drawImage(camera.exitImage, camera.levelInfo[2] + camera.x,
                        camera.levelInfo[3] + camera.y, Graphics.BOTTOM | Graphics.HCENTER);
                for (int i = 0; i < characterCount; i++) {
                    characters[i].paint(g, camera);
                }
                for (int i = 0; i < ducks.length; i++) {
                    ducks[i].drawSprite(g, camera);
                }
                // Drawn only on levels that define a mechanism, which are also the levels that
                // build a platform. The arrow over a live lever moves down by stateTicks % 5 * 2,
                // so 0, 2, 4, 6 or 8 pixels.
                if (camera.mechanismPos != null) {
                    g.drawImage(platform.frames[platform.state], platform.leverX + camera.x,
                            platform.leverY + camera.y, Graphics.BOTTOM | Graphics.HCENTER);
                    if (platform.alive) {
                        g.drawImage(promptArrow, platform.leverX + camera.x,
                                platform.leverY - 30 + camera.y + stateTicks % 5 * 2, Graphics.BOTTOM | Graphics.HCENTER);
                    }
                }
                g.setClip(0, 0, WIDTH, HEIGHT);
                // Five top-bar tiles at x 0, 22, 44, 66 and 88 cover the first 110 pixels.
                for (int x = 0; x < 110; x += 22) {
                    g.drawImage(topTileImage, x, 0, 0);
                }
                // Marks the active item's top-bar slot on two of every six ticks (animTick 0 and
                // 5); spawnX and spawnY are screen positions and are not shifted by the camera.
                if (animTick % 5 == 0) {
                    g.drawImage(hintImage, characters[activeItem].spawnX,
                            characters[activeItem].spawnY + 3, Graphics.BOTTOM | Graphics.HCENTER);
                }
                // Before play starts the press prompt flashes: pressTick counts paints and every
                // fifth one is skipped.
                if (!playStarted) {
                    pressTick++;
                    if (pressTick % 5 != 0) {
                        g.drawImage(pressImage, 88, HEIGHT - pressImage.getHeight(), Graphics.BOTTOM | Graphics.HCENTER);
                    }
                }
                if (menuOpen) {
                    // The win menu shows when at least 3 ducks got home, otherwise the retry menu
                    // when at least 3 were lost; the selected entry rises one pixel when menuBlink
                    // is 3.
                    if (ducksHome >= 3) {
                        for (int i = 0; i < winMenuImages.length; i++) {
                            if (i == winMenuIndex && menuBlink == 3) {
                                g.drawImage(winMenuImages[i], winMenuPositions[i][0], winMenuPositions[i][1] - 1, 0);
                            } else {
                                g.drawImage(winMenuImages[i], winMenuPositions[i][0], winMenuPositions[i][1], 0);
                            }
                        }
                    } else if (ducksLost >= 3) {
                        for (int i = 0; i < retryMenuImages.length; i++) {
                            if (i == retryMenuIndex && menuBlink == 3) {
                                g.drawImage(retryMenuImages[i], retryMenuPositions[i][0], retryMenuPositions[i][1] - 1, 0);
                            } else {
                                g.drawImage(retryMenuImages[i], retryMenuPositions[i][0], retryMenuPositions[i][1], 0);
                            }
                        }
                    }
                } else {
                    // With no end menu open, a red label is drawn in the bottom-right corner.
                    g.setColor(255, 0, 0);
                    g.drawString("菜单", WIDTH, HEIGHT, Graphics.BOTTOM | Graphics.RIGHT);
                }
                break;
            }
        }
        if (paused) {
            paintPrompt(g);
        }
    }

    /**
     * Pause overlay: blacks out the frame and prints a prompt at mid-height; keyPressed leaves
     * pause on key 5.
     */
    void paintPrompt(Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, WIDTH, HEIGHT);
        g.setColor(255, 255, 255);
        g.drawString("按5键继续", 48, HEIGHT / 2, 0);
    }

    /**
     * Saves progress for levels 1 to 10 only, and only when the stored highest level is not above
     * level, so replaying an earlier level leaves the stored value alone. record[1] is written
     * back as read and the third value is 0.
     */
    public void advanceStage() {
        if (level <= 10) {
            int[] record = levelRecord.read();
            int maxLvl = record[0];
            if (maxLvl <= level) {
                levelRecord.write(level, record[1], 0);
            }
        }
    }

    /**
     * Returns null when nothing is stored yet; the splash then keeps the menu's default maxLevel.
     */
    public int[] readLevelRecord() {
        if (!levelRecord.isEmpty()) {
            return levelRecord.read();
        }
        return null;
    }

    /**
     * Runs on each unblocked play tick while a direction is held. If the active item is not
     * moving, the view pans 7 pixels per tick within the map; if it is moving, the item's moveBy
     * decides the camera shift and the result is clamped.
     */
    public void scrollMap() {
        if (!characters[activeItem].moves) {
            switch (scrollDir) {
            case -2:
                camera.y -= 7;
                if (camera.y + camera.layer1Data.length * tileSize <= HEIGHT) {
                    camera.y = -(camera.layer1Data.length * tileSize - HEIGHT);
                }
                break;
            case -1:
                camera.x -= 7;
                if (camera.x + camera.layer1Data[0].length * tileSize <= WIDTH) {
                    camera.x = -(camera.layer1Data[0].length * tileSize - WIDTH);
                }
                break;
            case 1:
                camera.x += 7;
                if (camera.x > 0) camera.x = 0;
                break;
            case 2:
                camera.y += 7;
                if (camera.y >= 0) camera.y = 0;
                break;
            }
        } else {
            // moveBy returns a camera shift as {dx, dy}, or null to leave the camera where it is.
            int[] result = characters[activeItem].moveBy(scrollDir, camera);
            if (result != null) {
                camera.x += result[0];
                camera.y += result[1];
                // Same limits as the pan: offsets between 0 and minus the map size less the screen
                // size.
                if (camera.y >= 0) {
                    camera.y = 0;
                } else if (camera.y + camera.layer1Data.length * tileSize <= HEIGHT) {
                    camera.y = -(camera.layer1Data.length * tileSize - HEIGHT);
                }
                if (camera.x > 0) {
                    camera.x = 0;
                } else if (camera.x + camera.layer1Data[0].length * tileSize <= WIDTH) {
                    camera.x = -(camera.layer1Data[0].length * tileSize - WIDTH);
                }
            }
        }
    }

    /**
     * One play tick for every actor: camera follow and clamping, staggered duck release, duck
     * physics against walls, floors and boxes, then items, monsters and boxes.
     */
    public void updateActors() {
        // camera follows the lowest-indexed duck that is not dead while auto-follow is on
        if (cameraFollows) {
            for (int i = ducks.length; i > 0; i--) {
                if (ducks[i - 1].state != ducks[i - 1].stateDead) {
                    // Centres the chosen duck on screen. Example: a duck at x 300 gives camera.x =
                    // -300 + 88 = -212, which the clamp below then keeps on the map.
                    camera.x = -ducks[i - 1].x + WIDTH / 2;
                    camera.y = -ducks[i - 1].y + HEIGHT / 2;
                }
            }
        }
        // keep camera within the bounds of the map
        if (camera.x > 0) {
            camera.x = 0;
        }
        if (camera.x + camera.layer1Data[0].length * tileSize <= WIDTH) {
            camera.x = -(camera.layer1Data[0].length * tileSize - WIDTH);
        }
        if (camera.y >= 0) {
            camera.y = 0;
        }
        if (camera.y + camera.layer1Data.length * tileSize <= HEIGHT) {
            camera.y = -(camera.layer1Data.length * tileSize - HEIGHT);
        }
        if (releaseTick < 62) { // release the ducks one after another
            // Ducks leave at releaseTick 0, 15, 30, 45 and 60, one every 15 play ticks; the
            // counter stops at 62, the value run checks before opening the end menu.
            switch (releaseTick) {
            case 0:
                ducks[0].setState(ducks[0].stateClimbing);
                break;
            case 0 + 15:
                ducks[1].setState(ducks[1].stateClimbing);
                break;
            case 0 + 30:
                ducks[2].setState(ducks[2].stateClimbing);
                break;
            case 0 + 45:
                ducks[3].setState(ducks[3].stateClimbing);
                break;
            case 0 + 60:
                ducks[4].setState(ducks[4].stateClimbing);
                break;
            }
            releaseTick++;
        }
        // Limits handed to the ducks: [0] and [1] the left and right limits and [2] the map height
        // in pixels. Level 2 pulls the right limit in by 24 pixels and levels 4 and 5 set the left
        // limit to 16. Example: a 30-column level 2 map gives 480 - 24 = 456.
        int[] worldBounds = { 0, 0, 0 };
        if (level == 2) {
            worldBounds[1] = camera.layer1Data[0].length * tileSize - 24;
        } else {
            worldBounds[1] = camera.layer1Data[0].length * tileSize;
        }
        if (level == 4 || level == 5) {
            worldBounds[0] = 16;
        } else {
            worldBounds[0] = 0;
        }
        worldBounds[2] = camera.layer1Data.length * tileSize;
        for (int i = 0; i < ducks.length; i++) {
            if (boxes != null) {
                // Boxes are passed only when the level has them, which levels 6 and 7 do.
                ducks[i].runStateMachine(camera.wallData, camera.floorData, worldBounds, boxes);
            } else {
                ducks[i].runStateMachine(camera.wallData, camera.floorData, worldBounds, null);
            }
            ducks[i].updateFrame();
        }
        // Items react to the ducks after the ducks have moved this tick.
        for (int i = 0; i < characterCount; i++) {
            characters[i].update(ducks);
        }
        if (npcs != null) {
            for (int i = 0; i < npcs.length; i++) {
                npcs[i].advanceFrame();
            }
        }
        if (boxes != null) {
            for (int i = 0; i < boxes.length; i++) {
                if (npcs != null) {
                    // Each box gets the map width in pixels, the monsters and the exit position
                    // from levelInfo[2] and levelInfo[3].
                    boxes[i].update(camera.wallData, camera.layer1Data[0].length * tileSize, npcs,
                            camera.levelInfo[2], camera.levelInfo[3]);
                } else {
                    boxes[i].update(camera.wallData, camera.layer1Data[0].length * tileSize,
                            null, camera.levelInfo[2], camera.levelInfo[3]);
                }
            }
        }
    }

    /**
     * Checks each living duck against the level in this order: exit, monsters, finished-duck
     * reward, gift, ladders, item triggers, lever, boxes. A duck that exits or collects a gift
     * skips the rest of its checks this tick.
     */
    public void checkCollisions() {
        for (int i = 0; i < ducks.length; i++) {
            if (ducks[i].state == ducks[i].stateDead) continue;
            if (ducks[i].checkExit(camera.levelInfo)) continue;
            if (npcs != null) {
                for (int j = 0; j < npcs.length; j++) {
                    npcs[j].collideWithPlayer(ducks[i]);
                }
            }
            // A finished duck adds one item in the next top-bar slot, built from giftData[2] and
            // giftData[3], and its flag is cleared so it adds only one. The new item goes into the
            // spare slot loadLevel makes on gift levels.
            if (ducks[i].finished) {
                characters[characterCount] = new Character((byte) camera.giftData[2],
                        (byte) camera.giftData[3], spawnPoints[characterCount][0],
                        spawnPoints[characterCount][1], propertyImages);
                characterCount++;
                ducks[i].finished = false;
            }
            if (camera.giftData != null) {
                if (ducks[i].tryCollectGift(camera)) continue;
            }
            if (camera.teleportData != null) {
                ducks[i].tryGrabLadder(camera.teleportData);
            }
            // The first item in attack mode that this walking or sloping duck triggers is bound to
            // it: the item records the duck, the duck records the item, and the search stops.
            for (int j = 0; j < characterCount; j++) {
                if (characters[j].phase == characters[j].MODE_ATTACK
                        && (ducks[i].state == ducks[i].stateWalking
                                || ducks[i].state == ducks[i].stateSlope)
                        && ducks[i].handleTrigger(characters[j], camera, characters)) {
                    characters[j].animating = true;
                    characters[j].targetIndex = i;
                    ducks[i].itemIndex = j;
                    break;
                }
            }
            // A duck at the lever starts the pull, blocks input so run plays the lever sequence,
            // and returns at once, so later ducks are not checked this tick. The lever test is
            // repeated for each monster; every level with a mechanism creates monsters.
            if (camera.mechanismPos != null) {
                for (int j = 0; j < npcs.length; j++) {
                    if (ducks[i].checkLever(platform)) {
                        platform.pull(ducks[i], characters, npcs[j]);
                        inputBlocked = true;
                        return;
                    }
                }
            }
            // This duck is checked against every box.
            if (boxes != null) {
                for (int j = 0; j < boxes.length; j++) {
                    ducks[i].collidesWith(boxes[j]);
                }
            }
        }
    }

    Image[] tutorialImages;
    int releaseTick;

    public void resetActors() {
    }

    /**
     * Draws the tutorial as a timeline of tutorialTick windows and acts out key presses at set
     * ticks: cycling the active item (key 1) in 256 to 280, starting and stopping movement (key 5)
     * at 326 and 420, scrolling (keys 4 and 6) at 411 to 419 and 620 to 659, stopping the item
     * (key 3) at 471, and flipping camera follow (key 7) at 526 and 751. Ticks between windows
     * show only the header, drawn below tick 620. Each call sets playStarted.
     */
    public void paintTutorial(Graphics g) {
        g.setColor(0);
        tutorialTick++;
        if (tutorialTick >= 0 && tutorialTick < 620) {
            g.drawString("游戏教程：", 0, 40, 0);
        }
        playStarted = true;
        if (tutorialTick >= 220 && tutorialTick < 220 + 26) {
            g.drawImage(tutorialImages[16], WIDTH / 2, 45, Graphics.HCENTER | Graphics.TOP);
            g.drawImage(tutorialImages[19], WIDTH / 2, 50, Graphics.HCENTER | Graphics.TOP);
            // A black bar across the top is drawn every fifth tick, so it flickers.
            if (tutorialTick % 5 == 0) {
                g.setColor(0);
                g.fillRect(0, 25, 120, 5);
            }
        } else if (tutorialTick >= 246 && tutorialTick < 246 + 10) {
            g.drawImage(tutorialImages[16], WIDTH / 2, 45, Graphics.HCENTER | Graphics.TOP);
            g.drawImage(tutorialImages[19], WIDTH / 2, 50, Graphics.HCENTER | Graphics.TOP);
        } else if (tutorialTick >= 256 && tutorialTick < 256 + 25) {
            g.drawImage(tutorialImages[16], WIDTH / 2, 45, Graphics.HCENTER | Graphics.TOP);
            g.drawImage(tutorialImages[20], WIDTH / 2, 50, Graphics.HCENTER | Graphics.TOP);
            g.drawImage(tutorialImages[0], WIDTH / 2 - 25, 50, Graphics.HCENTER | Graphics.TOP);
            if (tutorialTick % 5 == 0) {
                g.drawImage(tutorialImages[1], WIDTH / 2 - 25, 50, Graphics.HCENTER | Graphics.TOP);
                // The same cycling rule as key 1 in keyPressed, applied on every fifth tick of
                // this window.
                if (!characters[activeItem].moves) {
                    activeItem++;
                    if (activeItem > characterCount - 1) {
                        activeItem = 0;
                    }
                    if (characters[activeItem].kind == 40 && characters[activeItem].phase != characters[activeItem].MODE_IDLE) {
                        activeItem++;
                    }
                    if (activeItem > characterCount - 1) {
                        activeItem = 0;
                    }
                }
            }
        } else if (tutorialTick >= 301 && tutorialTick < 301 + 25) {
            g.drawImage(tutorialImages[16], WIDTH / 2, 45, Graphics.HCENTER | Graphics.TOP);
            g.drawImage(tutorialImages[8], WIDTH / 2 + 25, 50, Graphics.HCENTER | Graphics.TOP);
            if (tutorialTick % 5 == 0) {
                g.drawImage(tutorialImages[9], WIDTH / 2 + 25, 50, Graphics.HCENTER | Graphics.TOP);
            }
            g.drawImage(tutorialImages[18], WIDTH / 2, 50, Graphics.HCENTER | Graphics.TOP);
        } else if (tutorialTick >= 326 && tutorialTick < 326 + 1) {
            g.drawImage(tutorialImages[16], WIDTH / 2, 45, Graphics.HCENTER | Graphics.TOP);
            characters[activeItem].toggleMoving(camera);
            g.drawImage(tutorialImages[18], WIDTH / 2, 50, Graphics.HCENTER | Graphics.TOP);
        } else if (tutorialTick >= 347 && tutorialTick < 347 + 64) {
            g.drawImage(tutorialImages[16], WIDTH / 2, 45, Graphics.HCENTER | Graphics.TOP);
            g.drawImage(tutorialImages[2], WIDTH / 2, 30, Graphics.HCENTER | Graphics.TOP);
            g.drawImage(tutorialImages[10], WIDTH / 2 + 25, 50, Graphics.HCENTER | Graphics.TOP);
            g.drawImage(tutorialImages[14], WIDTH / 2, 70, Graphics.HCENTER | Graphics.TOP);
            g.drawImage(tutorialImages[6], WIDTH / 2 - 25, 50, Graphics.HCENTER | Graphics.TOP);
            // Each highlight frame shows in turn, 5 ticks apart, and the pattern repeats every 20
            // ticks.
            if (tutorialTick == 350 || tutorialTick == 370 || tutorialTick == 390) {
                g.drawImage(tutorialImages[3], WIDTH / 2, 30, Graphics.HCENTER | Graphics.TOP);
            }
            if (tutorialTick == 355 || tutorialTick == 375 || tutorialTick == 395) {
                g.drawImage(tutorialImages[11], WIDTH / 2 + 25, 50, Graphics.HCENTER | Graphics.TOP);
            }
            if (tutorialTick == 360 || tutorialTick == 380 || tutorialTick == 400) {
                g.drawImage(tutorialImages[15], WIDTH / 2, 70, Graphics.HCENTER | Graphics.TOP);
            }
            if (tutorialTick == 365 || tutorialTick == 385 || tutorialTick == 405) {
                g.drawImage(tutorialImages[7], WIDTH / 2 - 25, 50, Graphics.HCENTER | Graphics.TOP);
            }
            g.drawImage(tutorialImages[21], WIDTH / 2, 50, Graphics.HCENTER | Graphics.TOP);
        } else if (tutorialTick >= 411 && tutorialTick < 411 + 5) {
            g.drawImage(tutorialImages[16], WIDTH / 2, 45, Graphics.HCENTER | Graphics.TOP);
            scrollDir = 1;
            g.drawImage(tutorialImages[7], WIDTH / 2 - 25, 50, Graphics.HCENTER | Graphics.TOP);
            g.drawImage(tutorialImages[21], WIDTH / 2, 50, Graphics.HCENTER | Graphics.TOP);
        } else if (tutorialTick >= 416 && tutorialTick < 416 + 4) {
            g.drawImage(tutorialImages[16], WIDTH / 2, 45, Graphics.HCENTER | Graphics.TOP);
            scrollDir = 1;
            g.drawImage(tutorialImages[18], WIDTH / 2, 50, Graphics.HCENTER | Graphics.TOP);
            g.drawImage(tutorialImages[8], WIDTH / 2 + 25, 50, Graphics.HCENTER | Graphics.TOP);
            if (tutorialTick % 3 == 0) {
                g.drawImage(tutorialImages[9], WIDTH / 2 + 25, 50, Graphics.HCENTER | Graphics.TOP);
            }
        } else if (tutorialTick >= 420 && tutorialTick < 420 + 1) {
            g.drawImage(tutorialImages[16], WIDTH / 2, 45, Graphics.HCENTER | Graphics.TOP);
            characters[activeItem].toggleMoving(camera);
            g.drawImage(tutorialImages[18], WIDTH / 2, 50, Graphics.HCENTER | Graphics.TOP);
        } else if (tutorialTick >= 455 && tutorialTick < 455 + 16) {
            g.drawImage(tutorialImages[16], WIDTH / 2, 45, Graphics.HCENTER | Graphics.TOP);
            g.drawImage(tutorialImages[4], WIDTH / 2 - 25, 50, Graphics.HCENTER | Graphics.TOP);
            if (tutorialTick % 5 == 0) {
                g.drawImage(tutorialImages[5], WIDTH / 2 - 25, 50, Graphics.HCENTER | Graphics.TOP);
            }
            g.drawImage(tutorialImages[23], WIDTH / 2, 50, Graphics.HCENTER | Graphics.TOP);
        } else if (tutorialTick >= 471 && tutorialTick < 471 + 1) {
            g.drawImage(tutorialImages[16], WIDTH / 2, 45, Graphics.HCENTER | Graphics.TOP);
            if (characters[activeItem].getPhase() == characters[activeItem].MODE_WALK
                    || characters[activeItem].getPhase() == characters[activeItem].MODE_ATTACK) {
                characters[activeItem].setPhase(characters[activeItem].MODE_IDLE);
                characters[activeItem].moves = false;
            }
            g.drawImage(tutorialImages[23], WIDTH / 2, 50, Graphics.HCENTER | Graphics.TOP);
        } else if (tutorialTick >= 500 && tutorialTick < 500 + 26) {
            g.drawImage(tutorialImages[16], WIDTH / 2, 45, Graphics.HCENTER | Graphics.TOP);
            g.drawImage(tutorialImages[12], WIDTH / 2 - 25, 50, Graphics.HCENTER | Graphics.TOP);
            if (tutorialTick % 5 == 0) {
                g.drawImage(tutorialImages[13], WIDTH / 2 - 25, 50, Graphics.HCENTER | Graphics.TOP);
            }
            g.drawImage(tutorialImages[17], WIDTH / 2, 50, Graphics.HCENTER | Graphics.TOP);
        } else if (tutorialTick >= 526 && tutorialTick < 526 + 1) {
            g.drawImage(tutorialImages[16], WIDTH / 2, 45, Graphics.HCENTER | Graphics.TOP);
            cameraFollows = !cameraFollows;
            g.drawImage(tutorialImages[17], WIDTH / 2, 50, Graphics.HCENTER | Graphics.TOP);
        } else if (tutorialTick >= 527 && tutorialTick < 527 + 63) {
            g.drawImage(tutorialImages[16], WIDTH / 2, 45, Graphics.HCENTER | Graphics.TOP);
            g.drawImage(tutorialImages[2], WIDTH / 2, 30, Graphics.HCENTER | Graphics.TOP);
            g.drawImage(tutorialImages[10], WIDTH / 2 + 25, 50, Graphics.HCENTER | Graphics.TOP);
            g.drawImage(tutorialImages[14], WIDTH / 2, 70, Graphics.HCENTER | Graphics.TOP);
            g.drawImage(tutorialImages[6], WIDTH / 2 - 25, 50, Graphics.HCENTER | Graphics.TOP);
            if (tutorialTick == 530 || tutorialTick == 550 || tutorialTick == 570) {
                g.drawImage(tutorialImages[3], WIDTH / 2, 30, Graphics.HCENTER | Graphics.TOP);
            }
            if (tutorialTick == 535 || tutorialTick == 555 || tutorialTick == 575) {
                g.drawImage(tutorialImages[11], WIDTH / 2 + 25, 50, Graphics.HCENTER | Graphics.TOP);
            }
            if (tutorialTick == 540 || tutorialTick == 560 || tutorialTick == 580) {
                g.drawImage(tutorialImages[15], WIDTH / 2, 70, Graphics.HCENTER | Graphics.TOP);
            }
            if (tutorialTick == 545 || tutorialTick == 565 || tutorialTick == 585) {
                g.drawImage(tutorialImages[7], WIDTH / 2 - 25, 50, Graphics.HCENTER | Graphics.TOP);
            }
            g.drawImage(tutorialImages[21], WIDTH / 2, 50, Graphics.HCENTER | Graphics.TOP);
        } else if (tutorialTick >= 590 + 30 && tutorialTick < 590 + 30 + 20) {
            g.drawImage(tutorialImages[16], WIDTH / 2, 45, Graphics.HCENTER | Graphics.TOP);
            scrollDir = -1;
            g.drawImage(tutorialImages[21], WIDTH / 2, 50, Graphics.HCENTER | Graphics.TOP);
            g.drawImage(tutorialImages[11], WIDTH / 2 + 25, 50, Graphics.HCENTER | Graphics.TOP);
        } else if (tutorialTick >= 640 && tutorialTick < 640 + 20) {
            g.drawImage(tutorialImages[16], WIDTH / 2, 45, Graphics.HCENTER | Graphics.TOP);
            scrollDir = 1;
            g.drawImage(tutorialImages[21], WIDTH / 2, 50, Graphics.HCENTER | Graphics.TOP);
            g.drawImage(tutorialImages[7], WIDTH / 2 - 25, 50, Graphics.HCENTER | Graphics.TOP);
        } else if (tutorialTick >= 720 && tutorialTick < 740) {
            g.drawImage(tutorialImages[16], WIDTH / 2, 45, Graphics.HCENTER | Graphics.TOP);
            g.drawImage(tutorialImages[12], WIDTH / 2 - 25, 50, Graphics.HCENTER | Graphics.TOP);
            if (tutorialTick % 5 == 0) {
                g.drawImage(tutorialImages[13], WIDTH / 2 - 25, 50, Graphics.HCENTER | Graphics.TOP);
            }
            g.drawImage(tutorialImages[23], WIDTH / 2, 50, Graphics.HCENTER | Graphics.TOP);
        } else if (tutorialTick >= 740 && tutorialTick < 740 + 10) {
            g.drawString("教程结束！", WIDTH / 2, 50, Graphics.HCENTER | Graphics.TOP);
        } else if (tutorialTick >= 751 && tutorialTick < 751 + 1) {
            // The second toggle puts camera follow back to how it was before tick 526; the
            // tutorial is then marked done and the timeline rewound to 220.
            cameraFollows = !cameraFollows;
            tutorialDone = true;
            tutorialTick = 220;
        }
    }

    /**
     * Keys are handled in priority order: the pause screen, then the music question, then the
     * current state. In play they drive the intro pan, the end menus, the -7 quick menu and, when
     * input is not blocked, the item and view controls.
     */
    protected void keyPressed(int keyCode) {
        if (paused) {
            // Only 5 or -5 leaves pause. Because the player was released, a track is loaded again:
            // the menu loop outside play, or in play the level's track, using the same mapping as
            // the loading state.
            if (keyCode == Canvas.KEY_NUM5 || keyCode == -5) {
                paused = false;
                inputBlocked = false;
                if (state != STATE_GAME) {
                    playTrack(musicEnabled, true, 4, startMusic.volume);
                } else if (level <= 2) {
                    playTrack(musicEnabled, true, 0, startMusic.volume);
                } else if (level >= 3 && level <= 5) {
                    playTrack(musicEnabled, true, 1, startMusic.volume);
                } else if (level >= 6 && level <= 7) {
                    playTrack(musicEnabled, true, 2, startMusic.volume);
                } else if (level >= 8 && level <= 10) {
                    playTrack(musicEnabled, true, 3, startMusic.volume);
                }
            }
        } else if (!running) {
            // -6 turns music on and -7 turns it off; either one starts the tick loop.
            if (keyCode == -6) {
                musicEnabled = true;
                running = true;
            } else if (keyCode == -7) {
                musicEnabled = false;
                running = true;
            }
        } else {
            switch (state) {
            case STATE_SPLASH: {
                // On the title screen only 5 or -5 continues, and only after tick 48, once the
                // menu exists.
                if (keyCode != Canvas.KEY_NUM5 && keyCode != -5 || stateTicks <= 48) {
                    break;
                }
                // The purchase runs on its own thread so this key callback returns at once. On
                // success the profile is saved with 1 and paid is set; any exception is printed
                // and the game goes on to the menu either way.
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            storage.purchase(midlet, midlet.canvas, 8, "关卡激活", 0);
                            profile.save(1);
                            paid = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
                // Leaving the title screen shortens ticks to 80 ms and drops the splash images for
                // the garbage collector; paint does not draw them in later states.
                frameDelay = 80;
                setState(STATE_MENU);
                introImage = null;
                loadTitle1 = null;
                loadTitle2 = null;
                musicHint = null;
                startPrompt = null;
                System.gc();
                break;
            }
            case STATE_MENU:
                // The menu handles the key first. Key 5 then opens sub-screen 6 at that cursor, or
                // on sub-screen 1 loads the level the menu holds.
                mainMenu.handleKey(keyCode, startMusic, midlet);
                if (keyCode == Canvas.KEY_NUM5 || keyCode == -5) {
                    if (mainMenu.cursor == mainMenu.cursorPos5) {
                        mainMenu.subScreen = 6;
                    } else if (mainMenu.subScreen == 1) {
                        level = mainMenu.level;
                        setState(STATE_LOADING);
                    }
                }
                break;
            case STATE_GAME:
                // During the intro, before play starts, key 5 starts play and the direction keys
                // set the intro pan.
                if (tutorialDone && !playStarted) {
                    switch (keyCode) {
                    case -5:
                    case Canvas.KEY_NUM5:
                        playStarted = true;
                        break;
                    case -4:
                    case Canvas.KEY_NUM6:
                        scrollDir = -1;
                        break;
                    case -3:
                    case Canvas.KEY_NUM4:
                        scrollDir = 1;
                        break;
                    case -2:
                    case Canvas.KEY_NUM8:
                        scrollDir = -2;
                        break;
                    case -1:
                    case Canvas.KEY_NUM2:
                        scrollDir = 2;
                        break;
                    }
                }
                // While an end menu is open only its keys count, and the other play keys are
                // skipped. Keys 8 and 2 move the win menu's selection between 1 and 2.
                if (menuOpen) {
                    if (ducksHome >= 3) {
                        switch (keyCode) {
                        case -5:
                        case Canvas.KEY_NUM5:
                            if (tutorialDone) {
                                winMenuConfirmed = true;
                            }
                            break;
                        case -2:
                        case Canvas.KEY_NUM8:
                            if (tutorialDone) {
                                winMenuIndex++;
                                if (winMenuIndex >= 2) {
                                    winMenuIndex = 2;
                                }
                            }
                            break;
                        case -1:
                        case Canvas.KEY_NUM2:
                            if (tutorialDone) {
                                winMenuIndex--;
                                if (winMenuIndex <= 1) {
                                    winMenuIndex = 1;
                                }
                            }
                            break;
                        }
                        break;
                    }
                    if (ducksLost >= 1) {
                        switch (keyCode) {
                        case -5:
                        case Canvas.KEY_NUM5:
                            if (tutorialDone) {
                                retryMenuConfirmed = true;
                            }
                            break;
                        case -2:
                        case Canvas.KEY_NUM8:
                            if (tutorialDone) {
                                retryMenuIndex++;
                                if (retryMenuIndex >= 1) {
                                    retryMenuIndex = 1;
                                }
                            }
                            break;
                        case -1:
                        case Canvas.KEY_NUM2:
                            if (tutorialDone) {
                                retryMenuIndex--;
                                if (retryMenuIndex <= 1) {
                                    retryMenuIndex = 1;
                                }
                            }
                            break;
                        }
                    }
                    break;
                }
                // -7 opens the menu in compact form without ending the level; its first entry
                // later returns straight to play, as handled in run's menu state.
                if (keyCode == -7) {
                    setState(STATE_MENU);
                    mainMenu.reset();
                    mainMenu.compactMenu = true;
                    mainMenu.menuY = 30;
                    mainMenu.subMenuY = 30;
                    break;
                }
                // Play controls: 5 starts or stops the active item, the direction keys scroll, 1
                // picks the next item, 3 stops the active item and 7 toggles camera follow.
                if (!inputBlocked) {
                    switch (keyCode) {
                    case -5:
                    case Canvas.KEY_NUM5:
                        if (tutorialDone) {
                            characters[activeItem].toggleMoving(camera);
                        }
                        break;
                    case -4:
                    case Canvas.KEY_NUM6:
                        if (tutorialDone) {
                            scrollDir = -1;
                        }
                        break;
                    case -3:
                    case Canvas.KEY_NUM4:
                        if (tutorialDone) {
                            scrollDir = 1;
                        }
                        break;
                    case -2:
                    case Canvas.KEY_NUM8:
                        if (tutorialDone) {
                            scrollDir = -2;
                        }
                        break;
                    case -1:
                    case Canvas.KEY_NUM2:
                        if (tutorialDone) {
                            scrollDir = 2;
                        }
                        break;
                    case Canvas.KEY_NUM1:
                        // Picks the next item only while the current one is not moving, wrapping
                        // to 0; a kind-40 item that is not idle is skipped once. Example: with 4
                        // items and item 3 active the next is 0, but if item 0 is kind 40 and not
                        // idle, item 1 is picked.
                        if (tutorialDone && !characters[activeItem].moves) {
                            activeItem++;
                            if (activeItem > characterCount - 1) {
                                activeItem = 0;
                            }
                            if (characters[activeItem].kind == 40
                                    && characters[activeItem].phase != characters[activeItem].MODE_IDLE) {
                                activeItem++;
                            }
                            if (activeItem > characterCount - 1) {
                                activeItem = 0;
                            }
                        }
                        break;
                    case Canvas.KEY_NUM3:
                        if (tutorialDone) {
                            if (characters[activeItem].getPhase() == characters[activeItem].MODE_WALK
                                    || characters[activeItem].getPhase() == characters[activeItem].MODE_ATTACK) {
                                characters[activeItem].setPhase(characters[activeItem].MODE_IDLE);
                                characters[activeItem].moves = false;
                            }
                        }
                        break;
                    case Canvas.KEY_NUM7:
                        if (tutorialDone) {
                            cameraFollows = !cameraFollows;
                        }
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * Releasing 5 or any direction key stops scrolling; in the menu state the release is also
     * passed to the menu first.
     */
    protected void keyReleased(int keyCode) {
        if (state == STATE_MENU) {
            mainMenu.handleKeyRelease(keyCode);
        }
        switch (keyCode) {
        case -5:
        case Canvas.KEY_NUM5:
            scrollDir = 0;
            break;
        case -4:
        case Canvas.KEY_NUM6:
            scrollDir = 0;
            break;
        case -3:
        case Canvas.KEY_NUM4:
            scrollDir = 0;
            break;
        case -2:
        case Canvas.KEY_NUM8:
            scrollDir = 0;
            break;
        case -1:
        case Canvas.KEY_NUM2:
            scrollDir = 0;
            break;
        }
    }

    /**
     * Switches state and zeroes stateTicks so each state's schedule starts fresh. Entering loading
     * also starts a LevelLoader for the current level, whose constructor clears loaded before the
     * state changes, and stops the start music.
     */
    public void setState(int nextState) {
        if (nextState == STATE_LOADING) {
            new LevelLoader(this, level).start();
            startMusic.stop();
        }
        this.state = nextState;
        stateTicks = 0;
    }

    /**
     * Sleeps the calling thread. The loader uses it between steps while the frame loop keeps
     * ticking and drawing the progress bar; an interrupt is printed and ends the sleep early.
     */
    public void pause(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Thread that builds one level. It clears the previous level's objects and resets the play
     * flags, fills the per-level tables for start and exit, items, floors, walls, lever mechanism,
     * gifts, boxes, monsters and teleports, then calls loadLevel to load resources and build the
     * renderer and actors, and sets loaded at the end.
     */
    static class LevelLoader extends Thread {

        private final GameScreen game;
        int level;

        public LevelLoader(GameScreen game, int level) {
            this.game = game;
            this.level = level;
            // Cleared here, on the caller's thread, so the loading state cannot act on a true
            // value left over from the previous level.
            game.loaded = false;
        }

        public void run() {
            // The old level's objects are dropped so they can be reclaimed before new resources
            // load; they stay null until loadLevel rebuilds them, while the state is already
            // loading and paint draws only the progress bar.
            game.pause(100);
            game.leverImages = null;
            game.propertyImages = null;
            game.npcs = null;
            game.camera = null;
            game.boxes = null;
            game.characters = null;
            game.platform = null;
            // Per-level counters and end-menu choices are reset so the new level starts with no
            // ducks home or lost and no end menu.
            GameScreen.ducksHome = 0;
            GameScreen.ducksLost = 0;
            game.progressBar.width = 0;
            game.releaseTick = 0;
            game.menuOpen = false;
            game.winMenuConfirmed = false;
            game.retryMenuConfirmed = false;
            game.retryMenuIndex = game.winMenuIndex = 1;
            game.introPhase = true;
            GameScreen.inputBlocked = true;
            System.gc();
            game.pause(100);
            ResourceLoader spriteLoader = new ResourceLoader();
            Image teleportImage = null;
            Image giftImage = null;
            int[] levelInfo = null;
            int[][] characterData = null;
            int[] mechanismPos = null;
            int[][] teleportData = null;
            int[][] teleportPositions = null;
            int[] giftData = null;
            int[][] wallData = null;
            int[][] floorData = null;
            int[] mechanismData = null;
            int[][] extraData = null;
            // Every level starts with camera follow on, input blocked, the intro pan pending and
            // play not started; tutorialDone is forced true above level 1.
            game.cameraFollows = true;
            GameScreen.inputBlocked = true;
            game.introPhase = true;
            game.scrollDir = 0;
            game.playStarted = false;
            if (GameScreen.level > 1) {
                game.tutorialDone = true;
            }
            game.leverState = 0;
            GameScreen.activeItem = 0;
            int tileSet = 0;
            // Each case fills the level's tables in pixels. levelInfo holds the start x and y
            // ([0], [1]), the exit x and y ([2], [3]), the tile image count ([4]), a value that
            // loads a second map layer when it is 2 ([5]) and the record read for platform data
            // ([6]). Each characterData row gives the two bytes an item is built from.
            switch (level) {
            case 1: {
                try {
                    game.leverImages = new Image[2];
                    for (int i = 0; i < game.leverImages.length; i++) {
                        game.leverImages[i] = Image.createImage("/jiguan_" + i + ".png");
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                // Lever level: mechanismPos is the lever's position and mechanismData configures
                // the moving platform; both go to PlatformSprite and MapRenderer in loadLevel.
                mechanismPos = new int[] { 114, 13 * game.tileSize - 8 };
                mechanismData = new int[] { 18 * game.tileSize, 12 * game.tileSize - 8, 18 * game.tileSize,
                        17 * game.tileSize - 8, 0, 5, 5 * game.tileSize, 3, 2, 20 * game.tileSize - 8,
                        17 * game.tileSize - 8, 30 * game.tileSize, 17 * game.tileSize - 8, 0, 0 };
                game.pause(100);
                // With 16-pixel tiles, 17 * game.tileSize - 8 is 264, so the ducks start at (17,
                // 264) after the +2 added in loadLevel, and the exit is at (465, 264).
                levelInfo = new int[] { 15, 17 * game.tileSize - 8, 465, 17 * game.tileSize - 8, 59, 0, 2 };
                characterData = new int[][] { { 10, -1 }, { 30, 0 } };
                game.characterCount = characterData.length;
                // Each floor row starts with two end points (x1, y1, x2, y2) followed by more
                // values; rows with unequal y values carry a seventh value of 1 or -1, as in
                // levels 3, 4, 5, 8 and 9.
                floorData = new int[][] { { game.tileSize - 16, 17 * game.tileSize - 8, game.tileSize * 12, 17 * game.tileSize - 8, 0, 0 },
                        { 6 * game.tileSize - 8, 13 * game.tileSize - 8, 9 * game.tileSize - 8, 13 * game.tileSize - 8, 1, 0 },
                        { 12 * game.tileSize - 8, 15 * game.tileSize - 8, 15 * game.tileSize - 8, 15 * game.tileSize - 8, 0, 0 },
                        { 20 * game.tileSize - 8, 12 * game.tileSize - 8, 25 * game.tileSize - 8, 12 * game.tileSize - 8, 0, 0 },
                        { 25 * game.tileSize, 17 * game.tileSize - 8, 30 * game.tileSize, 17 * game.tileSize - 8, 0, 0 },
                        { 28 * game.tileSize - 8, 11 * game.tileSize - 8, 30 * game.tileSize, 11 * game.tileSize - 8, 1, 0 } };
                wallData = new int[][] { { 6 * game.tileSize - 8, 13 * game.tileSize - 7, 4 * game.tileSize - 8, 11 * game.tileSize - 8, 0, 1 },
                        { 12 * game.tileSize - 8, 15 * game.tileSize - 7, 4 * game.tileSize - 8, 17 * game.tileSize, 0, 0 },
                        { 20 * game.tileSize - 8, 12 * game.tileSize - 7, 3 * game.tileSize - 8, 17 * game.tileSize, 0, 0 },
                        { 28 * game.tileSize - 8, 11 * game.tileSize - 7, 3 * game.tileSize - 8, 13 * game.tileSize - 8, 0, 1 } };
                game.pause(100);
                Image[] monsterImages = new Image[8];
                spriteLoader.loadImages(monsterImages, "/npc.c", 0, 8);
                // Level 1 has one monster; the eight frames from "/npc.c" are shared by all
                // monsters of a level.
                game.npcs = new Monster[1];
                game.npcs[0] = new Monster(monsterImages, 358, 12 * game.tileSize - 8);
                // tileSet picks the tile sheet "/map<tileSet>.c" in loadLevel: 1 for levels 1 and
                // 2, 2 for 3 to 5, 3 for 6 and 7, 4 for 8 to 10.
                tileSet = 1;
                game.pause(200);
                break;
            }
            case 2: {
                game.pause(100);
                // Level 2 has no lever, so mechanismData stays null and loadLevel builds no
                // platform.
                levelInfo = new int[] { 16, 19 * game.tileSize - 8, 416, 12 * game.tileSize - 8, 59, 0, 0 };
                characterData = new int[][] { { 20, 1 }, { 50, 0 }, { 30, 0 }, { 10, -1 } };
                game.characterCount = characterData.length;
                floorData = new int[][] { { game.tileSize - 16, 19 * game.tileSize - 8, 8 * game.tileSize - 8, 19 * game.tileSize - 8, 0, 0 },
                        { game.tileSize - 16, 12 * game.tileSize - 8, 5 * game.tileSize - 8, 12 * game.tileSize - 8, 1, 0 },
                        { 7 * game.tileSize - 8, 16 * game.tileSize - 8, 13 * game.tileSize - 8, 16 * game.tileSize - 8, 0, 0 },
                        { 12 * game.tileSize, 19 * game.tileSize - 8, 23 * game.tileSize - 8, 19 * game.tileSize - 8, 0, 0 },
                        { 22 * game.tileSize - 8, 12 * game.tileSize - 8, 29 * game.tileSize, 12 * game.tileSize - 8, 0, 0 } };
                wallData = new int[][] { { -game.tileSize, 4 * game.tileSize, 1 * game.tileSize, 16 * game.tileSize, 0, 0 },
                        { game.tileSize - 16, 12 * game.tileSize - 7, 5 * game.tileSize, 8 * game.tileSize - 8, 0, 1 },
                        { 7 * game.tileSize - 8, 16 * game.tileSize - 7, 7 * game.tileSize - 8, 5 * game.tileSize - 8, 0, 0 },
                        { 22 * game.tileSize - 8, 12 * game.tileSize - 7, 8 * game.tileSize - 8, 10 * game.tileSize - 8, 0, 0 },
                        { 29 * game.tileSize - 8, 3 * game.tileSize, 3 * game.tileSize - 8, 10 * game.tileSize, 0, 0 } };
                game.pause(100);
                Image[] monsterImages = new Image[8];
                spriteLoader.loadImages(monsterImages, "/npc.c", 0, 8);
                game.npcs = new Monster[1];
                game.npcs[0] = new Monster(monsterImages, 280, 19 * game.tileSize - 8);
                tileSet = 1;
                game.pause(200);
                break;
            }
            case 3:
                levelInfo = new int[] { 35, 11 * game.tileSize - 8, 608, 16 * game.tileSize - 8, 57, 0, 0 };
                characterData = new int[][] { { 10, -1 }, { 20, -1 }, { 30, 0 } };
                game.characterCount = characterData.length;
                floorData = new int[][] { { game.tileSize, 11 * game.tileSize - 8, 7 * game.tileSize - 8, 11 * game.tileSize - 8, 0, 0 },
                        { 6 * game.tileSize, 19 * game.tileSize - 8, 13 * game.tileSize, 19 * game.tileSize - 8, 0, 0 },
                        { 13 * game.tileSize, 19 * game.tileSize - 8, 17 * game.tileSize, 15 * game.tileSize - 8, 0, 1, 1 },
                        { 17 * game.tileSize, 15 * game.tileSize - 8, 21 * game.tileSize, 15 * game.tileSize - 8, 0, 0 },
                        { 20 * game.tileSize + 8, 12 * game.tileSize - 8, 29 * game.tileSize - 8, 12 * game.tileSize - 8, 0, 0 },
                        { 33 * game.tileSize - 8, 16 * game.tileSize - 8, 40 * game.tileSize, 16 * game.tileSize - 8, 0, 0 } };
                wallData = new int[][] { { game.tileSize, 11 * game.tileSize - 7, 6 * game.tileSize, 10 * game.tileSize, 0, 0 },
                        { 20 * game.tileSize + 8, 12 * game.tileSize - 7, 9 * game.tileSize - 8, 11 * game.tileSize, 0, 0 },
                        { 33 * game.tileSize - 8, 16 * game.tileSize - 7, 6 * game.tileSize + 8, 5 * game.tileSize, 0, 0 },
                        { 39 * game.tileSize, 1 * game.tileSize, 2 * game.tileSize, 26 * game.tileSize, 0, 0 } };
                tileSet = 2;
                game.pause(100);
                break;
            case 4: {
                levelInfo = new int[] { 35, 16 * game.tileSize - 8, 498, 20 * game.tileSize - 8, 57, 2, 3 };
                characterData = new int[][] { { 30, 0 }, { 10, -1 }, { 20, -1 } };
                game.characterCount = characterData.length;
                try {
                    game.leverImages = new Image[2];
                    for (int i = 0; i < game.leverImages.length; i++) {
                        game.leverImages[i] = Image.createImage("/jiguan_" + i + ".png");
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                mechanismPos = new int[] { 390, 8 * game.tileSize - 8 };
                mechanismData = new int[] { 21 * game.tileSize - 8, 12 * game.tileSize - 8, 21 * game.tileSize - 8, 18 * game.tileSize - 8, 0, 5, 8 * game.tileSize, 4, 2, 21 * game.tileSize - 8, 18 * game.tileSize - 8, 28 * game.tileSize + 8, 18 * game.tileSize - 8, 0, 0 };
                floorData = new int[][] { { game.tileSize * 1, 16 * game.tileSize - 8, 7 * game.tileSize, 16 * game.tileSize - 8, 0, 0 },
                        { 7 * game.tileSize, 16 * game.tileSize - 8, 10 * game.tileSize, 19 * game.tileSize - 8, 0, 1, -1 },
                        { 10 * game.tileSize, 19 * game.tileSize - 8, 17 * game.tileSize, 19 * game.tileSize - 8, 0, 0 },
                        { 16 * game.tileSize + 8, 17 * game.tileSize - 8, 19 * game.tileSize - 8, 17 * game.tileSize - 8, 0, 0 },
                        { 21 * game.tileSize - 8, 12 * game.tileSize - 8, 28 * game.tileSize + 8, 12 * game.tileSize - 8, 0, 0 },
                        { 31 * game.tileSize - 8, 20 * game.tileSize - 8, 33 * game.tileSize + 8, 20 * game.tileSize - 8, 0, 0 },
                        { 33 * game.tileSize - 8, 16 * game.tileSize - 8, 40 * game.tileSize, 16 * game.tileSize - 8, 0, 0 },
                        { 7 * game.tileSize - 8, 11 * game.tileSize - 8, 13 * game.tileSize - 8, 11 * game.tileSize - 8, 0, 0 },
                        { 17 * game.tileSize - 8, 8 * game.tileSize - 8, 21 * game.tileSize - 8, 8 * game.tileSize - 8, 0, 0 },
                        { 23 * game.tileSize - 8, 8 * game.tileSize - 8, 27 * game.tileSize - 8, 8 * game.tileSize - 8, 0, 0 } };
                wallData = new int[][] { { -game.tileSize, 2 * game.tileSize, 2 * game.tileSize, 20 * game.tileSize - 8, 0, 0 },
                        { 17 * game.tileSize - 8, 17 * game.tileSize - 7, 3 * game.tileSize - 8, 3 * game.tileSize, 0, 0 },
                        { 20 * game.tileSize + 8, 12 * game.tileSize - 7, 9 * game.tileSize - 8, 10 * game.tileSize, 0, 0 },
                        { 30 * game.tileSize + 8, 20 * game.tileSize - 7, 2 * game.tileSize, 4 * game.tileSize, 0, 0 },
                        { 32 * game.tileSize + 8, 16 * game.tileSize - 7, 7 * game.tileSize - 8, 4 * game.tileSize, 0, 0 },
                        { 39 * game.tileSize, 2 * game.tileSize, 2 * game.tileSize, 14 * game.tileSize, 0, 0 } };
                game.pause(100);
                Image[] monsterImages = new Image[8];
                spriteLoader.loadImages(monsterImages, "/npc.c", 0, 8);
                game.npcs = new Monster[1];
                game.npcs[0] = new Monster(monsterImages, 569, 16 * game.tileSize - 8);
                tileSet = 2;
                game.pause(200);
                break;
            }
            case 5: {
                levelInfo = new int[] { 35, 19 * game.tileSize - 8, 433, 11 * game.tileSize - 8, 57, 2, 3 };
                characterData = new int[][] { { 20, -1 }, { 20, 1 }, { 30, 0 } };
                game.characterCount = characterData.length;
                try {
                    game.leverImages = new Image[2];
                    for (int i = 0; i < game.leverImages.length; i++) {
                        game.leverImages[i] = Image.createImage("/jiguan_" + i + ".png");
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                mechanismPos = new int[] { 25, 7 * game.tileSize - 8 };
                mechanismData = new int[] { 20 * game.tileSize - 8, 4 * game.tileSize - 8, 20 * game.tileSize - 8, 11 * game.tileSize - 8, 0, 5, 8 * game.tileSize, 5, 3, 20 * game.tileSize - 8, 11 * game.tileSize - 8, 29 * game.tileSize, 11 * game.tileSize - 8, 0, 0 };
                floorData = new int[][] { { game.tileSize * 1, 19 * game.tileSize - 8, 6 * game.tileSize, 19 * game.tileSize - 8, 0, 0 },
                        { game.tileSize * 1, 7 * game.tileSize - 8, 11 * game.tileSize - 8, 7 * game.tileSize - 8, 1, 0 },
                        { 6 * game.tileSize, 19 * game.tileSize - 8, 9 * game.tileSize, 16 * game.tileSize - 8, 0, 1, 1 },
                        { 9 * game.tileSize, 16 * game.tileSize - 8, 17 * game.tileSize - 8, 16 * game.tileSize - 8, 0, 0 },
                        { 10 * game.tileSize - 8, 11 * game.tileSize - 8, 20 * game.tileSize - 8, 11 * game.tileSize - 8, 1, 0 },
                        { 20 * game.tileSize - 8, 4 * game.tileSize - 8, 25 * game.tileSize - 8, 4 * game.tileSize - 8, 1, 0 },
                        { 25 * game.tileSize - 8, 11 * game.tileSize - 8, 30 * game.tileSize, 11 * game.tileSize - 8, 1, 0 } };
                wallData = new int[][] { { -game.tileSize, 2 * game.tileSize, 2 * game.tileSize, 18 * game.tileSize, 0, 0 },
                        { 1 * game.tileSize, 7 * game.tileSize - 7, 4 * game.tileSize, 12 * game.tileSize - 8, 0, 1 },
                        { 10 * game.tileSize - 8, 11 * game.tileSize - 7, 7 * game.tileSize - 8, 5 * game.tileSize - 8, 0, 1 },
                        { 20 * game.tileSize - 8, 4 * game.tileSize - 7, 6 * game.tileSize - 8, 20 * game.tileSize, 0, 1 },
                        { 29 * game.tileSize, 2 * game.tileSize, 2 * game.tileSize, 10 * game.tileSize, 0, 1 } };
                game.pause(100);
                Image[] monsterImages = new Image[8];
                spriteLoader.loadImages(monsterImages, "/npc.c", 0, 8);
                game.npcs = new Monster[1];
                game.npcs[0] = new Monster(monsterImages, 280, 11 * game.tileSize - 8);
                tileSet = 2;
                game.pause(200);
                break;
            }
            case 6: {
                game.pause(100);
                levelInfo = new int[] { 35, 19 * game.tileSize - 12, 394, 14 * game.tileSize - 12, 34, 2, 0 };
                characterData = new int[][] { { 30, 0 }, { 30, 0 }, { 30, 0 }, { 40, -1 } };
                game.characterCount = characterData.length;
                try {
                    giftImage = Image.createImage("/gift.png");
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                // Gift level: giftData holds the gift's x and y, and [2] and [3] are the two bytes
                // of the item a finished duck adds; loadLevel makes room for that item.
                giftData = new int[] { 304, 14 * game.tileSize - 12, 50, 0 };
                floorData = new int[][] { { game.tileSize * -1, 19 * game.tileSize - 12, 27 * game.tileSize, 19 * game.tileSize - 12, 0, 0 },
                        { game.tileSize * -1, 6 * game.tileSize - 12, 4 * game.tileSize - 4, 6 * game.tileSize - 12, 2, 0 },
                        { game.tileSize * -1, 14 * game.tileSize - 12, 27 * game.tileSize, 14 * game.tileSize - 12, 1, 0 },
                        { 22 * game.tileSize - 4, 6 * game.tileSize - 12, 27 * game.tileSize, 6 * game.tileSize - 12, 2, 0 } };
                wallData = new int[0][];
                // Each box row is passed whole to one Bird; level 6 has three boxes and two
                // monsters.
                int[][] boxData = new int[][] { { 74, 266, 1 }, { 246, 186, 1 }, { 74, 164, 2 } };
                game.pause(100);
                Image boxImage = null;
                try {
                    boxImage = Image.createImage("/box.png");
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                game.boxes = new Bird[boxData.length];
                for (int i = 0; i < boxData.length; i++) {
                    game.boxes[i] = new Bird(boxImage, boxData[i]);
                }
                Image[] monsterImages = new Image[8];
                spriteLoader.loadImages(monsterImages, "/npc.c", 0, 8);
                game.npcs = new Monster[2];
                game.npcs[0] = new Monster(monsterImages, 200, 14 * game.tileSize - 12);
                game.npcs[1] = new Monster(monsterImages, 276, 19 * game.tileSize - 12);
                game.pause(200);
                tileSet = 3;
                break;
            }
            case 7: {
                game.pause(100);
                levelInfo = new int[] { 20, 19 * game.tileSize - 12, 465, 92, 34, 0, 0 };
                characterData = new int[][] { { 30, 0 }, { 20, 1 } };
                game.characterCount = characterData.length;
                try {
                    giftImage = Image.createImage("/gift.png");
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                giftData = new int[] { 161, 14 * game.tileSize - 12, 30, -1 };
                floorData = new int[][] { { -game.tileSize, 19 * game.tileSize - 12, 41 * game.tileSize, 19 * game.tileSize - 12, 1, 0 },
                        { -game.tileSize, 14 * game.tileSize - 12, 41 * game.tileSize, 14 * game.tileSize - 12, 0, 0 },
                        { -game.tileSize, 9 * game.tileSize - 12, 41 * game.tileSize, 9 * game.tileSize - 12, 2, 0 } };
                wallData = new int[0][];
                int[][] boxData = new int[][] { { 74, 166, 2 }, { 0, 86, 2 }, { 443, 86, 2 }, { 332, 187, 1 } };
                game.pause(100);
                Image boxImage = null;
                try {
                    boxImage = Image.createImage("/box.png");
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                game.boxes = new Bird[boxData.length];
                for (int i = 0; i < boxData.length; i++) {
                    game.boxes[i] = new Bird(boxImage, boxData[i]);
                }
                Image[] monsterImages = new Image[8];
                spriteLoader.loadImages(monsterImages, "/npc.c", 0, 8);
                game.npcs = new Monster[3];
                game.npcs[0] = new Monster(monsterImages, 321, 9 * game.tileSize - 12);
                game.npcs[1] = new Monster(monsterImages, 255, 19 * game.tileSize - 12);
                game.npcs[2] = new Monster(monsterImages, 255, 14 * game.tileSize - 12);
                tileSet = 3;
                game.pause(200);
                break;
            }
            case 8:
                levelInfo = new int[] { 17, 13 * game.tileSize - 8, 285, 15 * game.tileSize - 8, 42, 2, 0 };
                game.pause(100);
                characterData = new int[][] { { 30, 0 } };
                game.characterCount = characterData.length;
                game.pause(100);
                try {
                    giftImage = Image.createImage("/gift.png");
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                giftData = new int[] { 352, 10 * game.tileSize - 8, 30, 0 };
                try {
                    teleportImage = Image.createImage("/transport.png");
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                floorData = new int[][] { { 0, 13 * game.tileSize - 8, 4 * game.tileSize - 8, 13 * game.tileSize - 8, 0, 0 },
                        { 3 * game.tileSize - 8, 15 * game.tileSize - 8, 7 * game.tileSize, 15 * game.tileSize - 8, 0, 0 },
                        { 7 * game.tileSize, 15 * game.tileSize - 8, 10 * game.tileSize, 12 * game.tileSize - 8, 0, 1, 1 },
                        { 10 * game.tileSize, 12 * game.tileSize - 8, 13 * game.tileSize, 12 * game.tileSize - 8, 0, 0 },
                        { 13 * game.tileSize, 12 * game.tileSize - 8, 15 * game.tileSize, 10 * game.tileSize - 8, 0, 1, 1 },
                        { 15 * game.tileSize, 10 * game.tileSize - 8, 19 * game.tileSize, 10 * game.tileSize - 8, 0, 0 },
                        { 20 * game.tileSize, 10 * game.tileSize - 8, 30 * game.tileSize, 10 * game.tileSize - 8, 0, 0 },
                        { 16 * game.tileSize, 15 * game.tileSize - 8, 29 * game.tileSize, 15 * game.tileSize - 8, 0, 0 },
                        { 5 * game.tileSize - 8, 9 * game.tileSize - 8, 9 * game.tileSize - 8, 9 * game.tileSize - 8, 0, 0 },
                        { 24 * game.tileSize - 8, 5 * game.tileSize - 8, 28 * game.tileSize - 8, 5 * game.tileSize - 8, 0, 0 } };
                wallData = new int[][] { { -game.tileSize, 1 * game.tileSize, 2 * game.tileSize - 8, 15 * game.tileSize, 0, 0 },
                        { game.tileSize - 8, 13 * game.tileSize - 7, 3 * game.tileSize, 3 * game.tileSize, 0, 0 },
                        { 18 * game.tileSize + 8, 1 * game.tileSize, 2 * game.tileSize, 9 * game.tileSize, 0, 0 },
                        { 29 * game.tileSize + 8, 1 * game.tileSize, 2 * game.tileSize, 9 * game.tileSize, 0, 0 },
                        { 15 * game.tileSize, 11 * game.tileSize, 2 * game.tileSize - 8, 4 * game.tileSize, 0, 0 },
                        { 27 * game.tileSize + 8, 11 * game.tileSize, 2 * game.tileSize, 4 * game.tileSize, 0, 0 } };
                // Teleport rows: x and y of a 34 by 28 area, then [4] grouping rows in twos, [5] 1
                // or 2 within each group, and a last value of 1 or -1. With 16-pixel tiles, 9 * 16
                // - 8 - 28 is 108, which is 28 above a floor at 136.
                teleportData = new int[][] { { 101, 9 * game.tileSize - 8 - 28, 34, 28, 1, 1, -1 },
                        { 381, 5 * game.tileSize - 8 - 28, 34, 28, 1, 2, 1 }, { 430, 10 * game.tileSize - 8 - 28, 34, 28, 2, 1, -1 },
                        { 101, 9 * game.tileSize - 8 - 28, 34, 28, 2, 2, 1 }, { 101, 9 * game.tileSize - 8 - 28, 34, 28, 3, 1, 1 },
                        { 430, 10 * game.tileSize - 8 - 28, 34, 28, 3, 2, -1 }, { 430, 10 * game.tileSize - 8 - 28, 34, 28, 4, 1, 1 },
                        { 381, 5 * game.tileSize - 8 - 28, 34, 28, 4, 2, -1 }, { 381, 5 * game.tileSize - 8 - 28, 34, 28, 5, 1, -1 },
                        { 346, 15 * game.tileSize - 8 - 28, 34, 28, 5, 2, 1 } };
                teleportPositions = new int[][] { { 118, 9 * game.tileSize - 8 }, { 398, 5 * game.tileSize - 8 },
                        { 447, 10 * game.tileSize - 8 }, { 363, 15 * game.tileSize - 8 } };
                tileSet = 4;
                game.pause(100);
                break;
            case 9: {
                try {
                    game.leverImages = new Image[2];
                    for (int i = 0; i < game.leverImages.length; i++) {
                        game.leverImages[i] = Image.createImage("/jiguan_" + i + ".png");
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                mechanismPos = new int[] { 360, 6 * game.tileSize - 8 };
                mechanismData = new int[] { 19 * game.tileSize + 8 * 13, 16 * game.tileSize - 8, 19 * game.tileSize, 16 * game.tileSize - 8, -5, 0, 6 * game.tileSize, 9, -1, 19 * game.tileSize, 16 * game.tileSize - 8, 19 * game.tileSize + 8 * 12, 16 * game.tileSize - 8, 0, 0 };
                game.pause(100);
                levelInfo = new int[] { 35, 5 * game.tileSize - 8, 460, 16 * game.tileSize - 8, 42, 2, 3 };
                characterData = new int[][] { { 30, 0 }, { 30, 0 }, { 20, -1 }, { 40, -1 } };
                game.characterCount = characterData.length;
                floorData = new int[][] { { game.tileSize * 1 - 8, 5 * game.tileSize - 8, 6 * game.tileSize - 12, 5 * game.tileSize - 8, 1, 0 },
                        { 8 * game.tileSize - 8, 11 * game.tileSize - 8, 15 * game.tileSize + 6, 11 * game.tileSize - 8, 1, 0 },
                        { 20 * game.tileSize - 8, 6 * game.tileSize - 8, 24 * game.tileSize - 8, 6 * game.tileSize - 8, 1, 0 },
                        { 1 * game.tileSize - 8, 15 * game.tileSize - 8, 8 * game.tileSize - 8, 15 * game.tileSize - 8, 1, 0 },
                        { 8 * game.tileSize - 8, 17 * game.tileSize - 8, 13 * game.tileSize, 17 * game.tileSize - 8, 1, 0 },
                        { 13 * game.tileSize, 17 * game.tileSize - 8, 15 * game.tileSize, 15 * game.tileSize - 8, 1, 1, 1 },
                        { 15 * game.tileSize, 15 * game.tileSize - 8, 18 * game.tileSize, 15 * game.tileSize - 8, 1, 0 },
                        { 18 * game.tileSize, 15 * game.tileSize - 8, 19 * game.tileSize, 14 * game.tileSize - 8, 1, 1, 1 },
                        { 22 * game.tileSize + 8, 10 * game.tileSize - 8, 30 * game.tileSize, 10 * game.tileSize - 8, 1, 0 },
                        { 19 * game.tileSize + 8 * 13, 16 * game.tileSize - 8, 19 * game.tileSize + 8 * 12 + 8 * 13, 16 * game.tileSize - 8, 0, 0 } };
                wallData = new int[][] { { 0, game.tileSize * -4, 2 * game.tileSize - 7, 25 * game.tileSize, 0, 1 },
                        { game.tileSize * 0, 15 * game.tileSize - 7, 8 * game.tileSize - 8, 3 * game.tileSize - 8, 0, 1 },
                        { 29 * game.tileSize - 8, 1 * game.tileSize, 2 * game.tileSize, 9 * game.tileSize, 0, 1 },
                        { 22 * game.tileSize, 10 * game.tileSize - 7, 7 * game.tileSize, 10 * game.tileSize, 0, 1 } };
                game.pause(100);
                try {
                    teleportImage = Image.createImage("/transport.png");
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                teleportData = new int[][] { { 206, 11 * game.tileSize - 8 - 28, 34, 28, 1, 1, -1 },
                        { 398, 10 * game.tileSize - 8 - 28, 34, 28, 1, 2, 1 }, { 398, 10 * game.tileSize - 8 - 28, 34, 28, 2, 1, -1 },
                        { 206, 11 * game.tileSize - 8 - 28, 34, 28, 2, 2, 1 } };
                teleportPositions = new int[][] { { 223, 11 * game.tileSize - 8 }, { 415, 10 * game.tileSize - 8 } };
                Image[] monsterImages = new Image[8];
                spriteLoader.loadImages(monsterImages, "/npc.c", 0, 8);
                game.npcs = new Monster[1];
                game.npcs[0] = new Monster(monsterImages, 260, 15 * game.tileSize - 8);
                tileSet = 4;
                game.pause(200);
                break;
            }
            case 10:
                levelInfo = new int[] { 17, 3 * game.tileSize - 8, 54, 17 * game.tileSize - 8, 34, 0, 0 };
                game.pause(100);
                characterData = new int[][] { { 30, 0 }, { 30, 0 } };
                game.characterCount = characterData.length;
                game.pause(100);
                try {
                    teleportImage = Image.createImage("/transport.png");
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                floorData = new int[][] { { game.tileSize * -1, 3 * game.tileSize - 8, 32 * game.tileSize, 3 * game.tileSize - 8, 0, 0 },
                        { 0, 10 * game.tileSize - 8, 15 * game.tileSize, 10 * game.tileSize - 8, 0, 0 },
                        { 0, 17 * game.tileSize - 8, 15 * game.tileSize, 17 * game.tileSize - 8, 0, 0 },
                        { 16 * game.tileSize, 10 * game.tileSize - 8, 32 * game.tileSize, 10 * game.tileSize - 8, 0, 0 },
                        { 16 * game.tileSize, 17 * game.tileSize - 8, 32 * game.tileSize, 17 * game.tileSize - 8, 0, 0 } };
                game.pause(100);
                wallData = new int[][] { { -game.tileSize, -game.tileSize, 2 * game.tileSize - 8, 20 * game.tileSize, 0, 0 },
                        { 15 * game.tileSize - 8, 4 * game.tileSize, 2 * game.tileSize, 15 * game.tileSize, 0, 0 },
                        { 31 * game.tileSize - 8, 1 * game.tileSize, 2 * game.tileSize, 18 * game.tileSize - 8, 0, 0 } };
                teleportData = new int[][] { { 106, 3 * game.tileSize - 8 - 28, 34, 28, 1, 1, -1 },
                        { 432, 10 * game.tileSize - 8 - 28, 34, 28, 1, 2, 1 }, { 304, 10 * game.tileSize - 8 - 28, 34, 28, 2, 1, 1 },
                        { 160, 10 * game.tileSize - 8 - 28, 34, 28, 2, 2, -1 }, { 160, 10 * game.tileSize - 8 - 28, 34, 28, 3, 1, 1 },
                        { 432, 17 * game.tileSize - 8 - 28, 34, 28, 3, 2, -1 }, { 432, 17 * game.tileSize - 8 - 28, 34, 28, 4, 1, 1 },
                        { 48, 10 * game.tileSize - 8 - 28, 34, 28, 4, 2, 1 }, { 48, 10 * game.tileSize - 8 - 28, 34, 28, 5, 1, -1 },
                        { 432, 17 * game.tileSize - 8 - 28, 34, 28, 5, 2, -1 }, { 352, 3 * game.tileSize - 8 - 28, 34, 28, 6, 1, -1 },
                        { 370, 17 * game.tileSize - 8 - 28, 34, 28, 6, 2, 1 }, { 304, 17 * game.tileSize - 8 - 28, 34, 28, 7, 1, 1 },
                        { 432, 10 * game.tileSize - 8 - 28, 34, 28, 7, 2, -1 }, { 432, 10 * game.tileSize - 8 - 28, 34, 28, 8, 1, 1 },
                        { 304, 17 * game.tileSize - 8 - 28, 34, 28, 8, 2, -1 }, { 370, 17 * game.tileSize - 8 - 28, 34, 28, 9, 1, -1 },
                        { 304, 10 * game.tileSize - 8 - 28, 34, 28, 9, 2, -1 }, { 432, 10 * game.tileSize - 8 - 28, 34, 28, 10, 1, -1 },
                        { 352, 3 * game.tileSize - 8 - 28, 34, 28, 10, 2, 1 }, { 352, 3 * game.tileSize - 8 - 28, 34, 28, 11, 1, 1 },
                        { 160, 17 * game.tileSize - 8 - 28, 34, 28, 11, 2, -1 }, { 160, 17 * game.tileSize - 8 - 28, 34, 28, 12, 1, 1 },
                        { 370, 17 * game.tileSize - 8 - 28, 34, 28, 12, 2, -1 }, { 432, 17 * game.tileSize - 8 - 28, 34, 28, 13, 1, -1 },
                        { 160, 17 * game.tileSize - 8 - 28, 34, 28, 13, 2, 1 } };
                teleportPositions = new int[][] { { 123, 3 * game.tileSize - 8 }, { 369, 3 * game.tileSize - 8 },
                        { 65, 10 * game.tileSize - 8 }, { 177, 10 * game.tileSize - 8 }, { 321, 10 * game.tileSize - 8 },
                        { 449, 10 * game.tileSize - 8 }, { 177, 17 * game.tileSize - 8 }, { 321, 17 * game.tileSize - 8 },
                        { 387, 17 * game.tileSize - 8 }, { 449, 17 * game.tileSize - 8 } };
                tileSet = 4;
                game.pause(100);
                break;
            default:
                break;
            }
            // Every level goes through loadLevel; GameScreen.level is passed as mapId, which picks
            // "/<level>.c" for the map.
            loadLevel(tileSet, GameScreen.level, spriteLoader, levelInfo, characterData, mechanismPos, teleportData,
                    teleportPositions, giftData, wallData, floorData, mechanismData, extraData, teleportImage, giftImage);
            // loaded is set only after every object exists, so the loading state never starts play
            // on a half-built level.
            game.loaded = true;
            // The platform is drawn with an offset of 110 on level 1 and 0 on every other level.
            if (level == 1) {
                PlatformSprite.drawOffset = 110;
            } else {
                PlatformSprite.drawOffset = 0;
            }
        }

        /**
         * Loads the map layers, the shared interface images, the items, the tile sheet, the
         * optional platform, the renderer and the ducks, in that order: the renderer needs the
         * tiles and layers, and the ducks are reset onto the renderer's first floor row.
         */
        public void loadLevel(int tileSet, int mapId, ResourceLoader spriteLoader, int[] levelInfo, int[][] characterData,
                              int[] mechanismPos, int[][] teleportData, int[][] teleportPositions, int[] giftData,
                              int[][] wallData, int[][] floorData, int[] mechanismData, int[][] extraData,
                              Image teleportImage, Image giftImage) {
            int[][] layer2Data = null;
            int[][] layer1Data = spriteLoader.loadData(1, "/" + mapId + ".c");
            // The second layer is record 2 of "/map<id>data.c" and loads only when levelInfo[5] is
            // 2; otherwise it stays null.
            if (levelInfo[5] == 2) {
                layer2Data = spriteLoader.loadData(2, "/map" + mapId + "data.c");
            }
            game.pause(100);
            // Images from "/show.c": [0] and [1] go to the renderer, [2] is the active-item
            // marker, [3] the top-bar tile, [4] and [5] the win and retry panels, and [7] and [6]
            // the options; [6] appears in both menus.
            Image[] showImages = new Image[8];
            spriteLoader.loadImages(showImages, "/show.c", 0, 8);
            game.hintImage = showImages[2];
            game.topTileImage = showImages[3];
            game.winMenuImages = new Image[3];
            game.winMenuImages[0] = showImages[4];
            game.winMenuImages[1] = showImages[7];
            game.winMenuImages[2] = showImages[6];
            game.retryMenuImages = new Image[2];
            game.retryMenuImages[0] = showImages[5];
            game.retryMenuImages[1] = showImages[6];
            game.pause(100);
            game.spawnPoints = new int[][] { { 11, 18 }, { 32, 18 }, { 56, 18 }, { 76, 18 }, { 100, 18 } };
            // Row i gives the screen position of menu image i for each end menu.
            game.winMenuPositions = new int[][] { { 47, 61 }, { 65, 117 }, { 65, 143 }, { 65, 167 } };
            game.retryMenuPositions = new int[][] { { 47, 61 }, { 65, 117 }, { 65, 143 } };
            // 39 images shared by every item.
            game.propertyImages = new Image[39];
            spriteLoader.loadImages(game.propertyImages, "/property.c", 0, 39);
            // one spare slot for the character that a gift can add
            if (giftData != null) {
                game.characters = new Character[game.characterCount + 1];
            } else {
                game.characters = new Character[game.characterCount];
            }
            game.pause(100);
            // Item i starts in top-bar slot i of spawnPoints, with the two bytes from its
            // characterData row.
            for (int i = 0; i < game.characterCount; i++) {
                game.pause(100);
                game.characters[i] = new Character((byte) characterData[i][0], (byte) characterData[i][1], game.spawnPoints[i][0], game.spawnPoints[i][1], game.propertyImages);
            }
            game.pause(100);
            // levelInfo[4] sets how many tile images are read from the sheet; the levels use 59,
            // 57, 42 or 34.
            Image[] tiles = new Image[levelInfo[4]];
            spriteLoader.loadImages(tiles, "/map" + tileSet + ".c", 0, tiles.length);
            if (mechanismData != null) {
                // Platform data is record levelInfo[6] of the same data file that supplies the
                // second layer.
                int[][] platformData = spriteLoader.loadData(levelInfo[6], "/map" + mapId + "data.c");
                game.platform = new PlatformSprite(tiles, platformData, game.leverImages, mechanismData, mechanismPos);
            }
            game.camera = new MapRenderer(tiles, showImages[0], showImages[1], teleportImage, tiles, game.leverImages, giftImage, teleportData, teleportPositions, giftData, wallData, levelInfo, floorData, mechanismPos, mechanismData, layer1Data, layer2Data);
            // The camera starts at the map's top-left corner; the intro pan moves it from there.
            game.camera.x = 0;
            game.camera.y = 0;
            game.pause(100);
            Image[] duckImages = new Image[54];
            spriteLoader.loadImages(duckImages, "/duck.c", 0, 54);
            // The five duck objects are created on the first load only; later loads reuse them and
            // reset each to the start at levelInfo[0] + 2, levelInfo[1] on the first floor row.
            // The 54 duck images are still read on every load.
            if (game.ducks == null) {
                game.ducks = new PlayerCharacter[5];
                for (int i = 0; i < game.ducks.length; i++) {
                    game.pause(100);
                    game.ducks[i] = new PlayerCharacter(duckImages);
                    game.ducks[i].reset(levelInfo[0] + 2, levelInfo[1], game.camera.floorData[0]);
                }
            } else {
                for (int i = 0; i < game.ducks.length; i++) {
                    game.pause(100);
                    game.ducks[i].reset(levelInfo[0] + 2, levelInfo[1], game.camera.floorData[0]);
                }
            }
        }
    }
}

/*
 * Runs one character through a byte-coded state machine on a level of platforms, walls, birds and
 * interactive spots. Each tick, runStateMachine applies dx and dy in the facing direction, records
 * the step when it goes down, and resolves walls, platform edges, birds and timed moves.
 * updateFrame chooses the sprite frame, advances subState and ends timed states, so many states
 * need both methods called, because subState and stateTicks only grow in updateFrame. setState
 * carries most state changes and clears the per-state counters, and for stopping states also the
 * motion. The airborne states 10 to 50 come from handleTrigger and hand every landing or wall
 * contact to updatePhysics, while the lever, ladder, gift and exit checks switch states when boxes
 * overlap.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Positions use x, y as the bottom centre: collision boxes run from x - width/2 to x + width/2 and
 * from y - height to y, and drawSprite anchors frames the same way. In runStateMachine facing 1
 * moves toward smaller x and facing -1 toward larger x, and undoStep reverses one such step only
 * while facing, dx and dy are unchanged since.
 */
public class PlayerCharacter extends Box {
    /**
     * Set by findColliding whenever the character's box leaves the horizontal window of
     * collisionBounds; updatePhysics and the walking case treat it like a wall hit.
     */
    boolean outOfRange;
    private int startX;
    private int startY;
    /**
     * Per-state counter cleared by every setState; the slope, falling and jump states build speed
     * from it, and state 10 uses it to delay its fall frames.
     */
    int tickCount;
    /**
     * Set when a state 50 hop ends in the slope or falling state; it holds back the slope slide
     * and most falling speed until updateFrame clears it on landing or past subState 4 of the
     * slope.
     */
    private boolean jumpPending;
    /**
     * Cleared when state 40 meets a wall, a platform or a bird's side; only the initial value and
     * reset make it true.
     */
    boolean canMove = true;
    /**
     * Set when the bounce animation reaches subState 10, just before walking resumes; nothing here
     * clears it except reset.
     */
    boolean finished;
    /**
     * Counts tryGrabLadder calls since the last grab, and only advances while cooldownActive is
     * set.
     */
    private int cooldownTicks;
    private boolean cooldownActive;

    /**
     * Only 1 and -1 move the character; any other value leaves x unchanged in runStateMachine and
     * undoStep.
     */
    int facing = -1;
    /**
     * Direction copied from the last trigger touched; states 10, 20 and 40 branch on it, and a
     * value other than 1 or -1 leaves those states without the motion they set.
     */
    private byte input;
    /**
     * updateFrame indexes this up to 53, so the array must hold at least 54 images.
     */
    private Image[] frames;
    /**
     * A value of -1 hides the sprite; state 10 uses it for part of its launch.
     */
    private int frameIndex;
    /**
     * Animation step, raised by one at the end of each updateFrame call; runStateMachine reads it
     * to time moves within a state.
     */
    byte subState;
    /**
     * Counts updateFrame calls in states 10, 20, 30 and 40; runStateMachine uses it to split each
     * of those into a wind-up part and a flight part.
     */
    private byte stateTicks;
    /**
     * Index of the bird last landed on, set by findLandingOnBirds.
     */
    int birdIndex;
    byte state;
    int phase;
    int itemIndex;
    /**
     * Platform the character stands on; when taken from the platforms array it is that same entry,
     * not a copy. Indices 0 and 2 give the x range used for edge checks, 1 and 3 the y at those
     * ends, 4 a layer, 5 is 0 for flat or 1 for diagonal, and 6 the diagonal's direction, 1 or -1.
     */
    private int[] currentPlatform;
    /**
     * Layer taken from index 4 of the last platform landed on.
     */
    private int platformType;
    /**
     * Ladder exit point set by tryGrabLadder and applied at ladder subState 9.
     */
    private int targetX;
    private int targetY;

    /**
     * As final fields with constant initialisers these are constant expressions, so they work as
     * case labels; the trigger states 10, 20, 30, 40 and 50 are written as bare numbers and do not
     * clash with these values.
     */
    final byte stateWalking = 0;
    final byte stateFalling = -1;
    final byte stateSlope = -3;
    private final byte stateLanding = -4;
    final byte stateClimbing = -5;
    final byte stateHurt = -6;
    final byte stateDead = -7;
    private final byte stateHome = -8;
    private final byte stateBounce = -9;
    private final byte stateLadder = -10;
    private final byte stateSlide = -11;
    final byte stateLever = -12;
    int hitCount;

    /**
     * Width and height are fixed at 20, and every collision box below is built from them; the
     * image array is kept by reference.
     */
    public PlayerCharacter(Image[] images) {
        width = 20;
        height = 20;
        frames = images;
    }

    /**
     * Clears every counter, including phase, so the next hurt, home or dead entry starts a new
     * cycle; x and y are set to 0 here, and the given start point is only stored.
     */
    public void reset(int x, int y, int[] platform) {
        // Assigned directly instead of through setState, so this dead entry does not count toward
        // GameScreen.ducksLost; the next runStateMachine call parks the character at -1000, -1000.
        state = stateDead;
        currentPlatform = platform;
        // The start point is used only when the climbing state begins, which moves the character
        // there.
        startX = x;
        startY = y;
        outOfRange = false;
        tickCount = 0;
        jumpPending = false;
        canMove = true;
        finished = false;
        cooldownTicks = 0;
        cooldownActive = false;
        facing = -1;
        input = 0;
        frameIndex = 0;
        subState = 0;
        stateTicks = 0;
        birdIndex = 0;
        phase = 0;
        itemIndex = 0;
        platformType = 0;
        targetX = 0;
        targetY = 0;
        dx = 0;
        dy = 0;
        this.x = 0;
        this.y = 0;
    }

    // Resolves the end of an airborne move: wall hits, landing on platforms or on birds.
    public void updatePhysics(int[][] walls, int[][] platforms, int[] collisionBounds, Bird[] birds, int[] prevPos) {
        // A wall hit and leaving the window both lead to the else branch below, which undoes the
        // step and starts falling.
        int collidingIndex = findColliding(walls, collisionBounds);
        if (collidingIndex == -1 && !outOfRange) {
            // A null result means no platform was crossed on this step and the flight goes on
            // untouched; a hit also updates currentPlatform, platformType and, on diagonals,
            // facing.
            int[] landingPos = findLanding(prevPos, platforms);
            if (landingPos != null) {
                // savedX and savedY are the position before this tick's step, the same place
                // undoStep would give, kept so a landing that ends inside a wall can be rolled
                // back.
                int savedX = 0;
                if (facing == 1) {
                    savedX = x + dx;
                } else if (facing == -1) {
                    savedX = x - dx;
                }
                int savedY = y - dy;
                x = landingPos[0];
                y = landingPos[1];
                // The landing point is checked again because findLanding just changed
                // platformType, so walls of the new layer now count and the snapped box may sit
                // inside one.
                int collidingAfterMove = findColliding(walls, collisionBounds);
                if (collidingAfterMove == -1 && !outOfRange) {
                    // A flat platform ends the flight in the landing state; a diagonal one starts
                    // the slope state, and facing is flipped after findLanding set it, so a
                    // diagonal with direction 1 leaves facing at -1.
                    if (currentPlatform[5] == 0) {
                        setState(stateLanding);
                    } else {
                        // A state 50 hop keeps its jump frames going through the slope by way of
                        // jumpPending.
                        if (state == 50) {
                            jumpPending = true;
                        }
                        setState(stateSlope);
                        facing = -facing;
                    }
                } else {
                    // Roll back to before the step, then push the box out of the wall: facing 1
                    // puts its left edge one pixel right of the wall's right side, facing -1 puts
                    // its right edge one pixel left of the wall's left side. For a wall at x 100
                    // that is 40 wide, facing 1 gives x = 100 + 40 + 10 + 1 = 151.
                    x = savedX;
                    y = savedY;
                    if (collidingAfterMove != -1) {
                        if (facing == 1) {
                            x = walls[collidingAfterMove][0] + walls[collidingAfterMove][2] + width / 2 + 1;
                        } else if (facing == -1) {
                            x = walls[collidingAfterMove][0] - width / 2 - 1;
                        }
                    }
                    if (state == 50) {
                        jumpPending = true;
                    }
                    setState(stateFalling);
                }
            }
        } else {
            // The same roll back and push out as above, for a step that itself ended in a wall or
            // outside the window; outside the window only the roll back applies.
            undoStep();
            if (collidingIndex != -1) {
                if (facing == 1) {
                    x = walls[collidingIndex][0] + walls[collidingIndex][2] + width / 2 + 1;
                } else if (facing == -1) {
                    x = walls[collidingIndex][0] - width / 2 - 1;
                }
            }
            if (state == 50) {
                jumpPending = true;
            }
            setState(stateFalling);
        }
        // Birds are checked after the platform result, so a bird landing overrides it. When the
        // state already changed above, dx and dy are zero and the undoStep calls here leave the
        // position as it is.
        if (birds != null) {
            int[] birdLandingPos = findLandingOnBirds(prevPos, birds);
            if (birdLandingPos == null) {
                // No bird top was crossed, but touching a bird's side still ends the flight in
                // falling; collidesWith also acts on the bird or on canMove, and birds after the
                // first hit are not tested.
                for (int i = 0; i < birds.length; i++) {
                    if (collidesWith(birds[i])) {
                        undoStep();
                        if (state == 50) {
                            jumpPending = true;
                        }
                        setState(stateFalling);
                        return;
                    }
                }
                return;
            }
            // A crossed bird top wins: roll back, snap to the returned point on the bird and land.
            undoStep();
            x = birdLandingPos[0];
            y = birdLandingPos[1];
            setState(stateLanding);
        }
    }

    /**
     * Every state change restarts tickCount and stateTicks. Landing, hurt, home, lever, bounce and
     * dead also stop motion by zeroing dx and dy.
     */
    public void setState(byte s) {
        tickCount = 0;
        stateTicks = 0;
        // States outside the stopping list restart their animation at subState 0 but keep dx and
        // dy unless the switch below sets them, so states 20, 40 and 50 begin with the previous
        // state's motion.
        if (s != stateLanding && s != stateHurt && s != stateHome && s != stateLever && s != stateBounce && s != stateDead) {
            subState = 0;
        } else {
            dx = 0;
            dy = 0;
            // phase counts repeated hurt or home entries through 1..9 and then wraps. subState is
            // reset only on the first entry of a cycle, so re-entries keep the running animation
            // count.
            if (s == stateHome || s == stateHurt) {
                if (phase > 8) {
                    phase = 0;
                }
                phase++;
                if (phase == 1) {
                    subState = 0;
                }
            } else if (s == stateDead) {
                // Dead entries cycle phase through 1..3. GameScreen.ducksLost grows only when phase
                // becomes 1, which is once per three dead entries. phase is shared with the hurt and
                // home counting.
                if (phase > 2) {
                    phase = 0;
                }
                phase++;
                if (phase == 1) {
                    subState = 0;
                    GameScreen.ducksLost++;
                }
            } else {
                subState = 0;
            }
        }
        // Slope, falling and state 10 start from rest, since their cases in runStateMachine build
        // speed from tickCount or subState.
        switch (s) {
            case stateSlope:
            case stateFalling:
            case 10:
                dx = 0;
                dy = 0;
                break;
            // Walking on a flat platform moves 2 pixels a tick. On a diagonal one it
            // moves 1 pixel across and 1 up.
            case stateWalking:
                // An index 5 other than 0 or 1 leaves the previous dx and dy.
                if (currentPlatform[5] == 0) {
                    dx = 2;
                    dy = 0;
                } else if (currentPlatform[5] == 1) {
                    dx = 1;
                    dy = -1;
                }
                break;
        }
        state = s;
    }

    /**
     * Frames are anchored at bottom centre, so x and y are the feet centre, offset by the camera's
     * position. A frameIndex of -1 draws nothing. The slope state is drawn 4 pixels lower.
     */
    public void drawSprite(Graphics g, MapRenderer camera) {
        if (frameIndex >= 0) {
            if (state == stateSlope) {
                g.drawImage(frames[frameIndex], camera.x + x, camera.y + y + 4, Graphics.BOTTOM | Graphics.HCENTER);
            } else {
                g.drawImage(frames[frameIndex], camera.x + x, camera.y + y, Graphics.BOTTOM | Graphics.HCENTER);
            }
        }
    }

    /**
     * Scans platforms in array order and takes the first crossing: flat entries test the recorded
     * step prevPos against the line at index 1 running from index 0 to index 2, diagonal entries
     * test the current x, y with intersectDiagonal. A hit makes that entry currentPlatform, copies
     * its layer into platformType, sets facing to a diagonal's direction and, in state 40, clears
     * canMove; callers read the result as the x, y to stand at.
     */
    public int[] findLanding(int[] prevPos, int[][] platforms) {
        // A miss returns null.
        for (int i = 0; i < platforms.length; i++) {
            if (platforms[i][5] == 0) {
                int[] horizontalResult = MathUtil.intersectHorizontal(prevPos, platforms[i][0], platforms[i][2], platforms[i][1]);
                if (horizontalResult != null) {
                    currentPlatform = platforms[i];
                    if (state == 40) {
                        canMove = false;
                    }
                    platformType = platforms[i][4];
                    return horizontalResult;
                }
            } else if (platforms[i][5] == 1) {
                // A diagonal whose index 6 is neither 1 nor -1 is never matched.
                if (platforms[i][6] == 1) {
                    int[] diagonalResult = MathUtil.intersectDiagonal(x, y, platforms[i], platforms[i][6]);
                    if (diagonalResult != null) {
                        currentPlatform = platforms[i];
                        facing = 1;
                        if (state == 40) {
                            canMove = false;
                        }
                        platformType = platforms[i][4];
                        return diagonalResult;
                    }
                } else if (platforms[i][6] == -1) {
                    int[] diagonalResult = MathUtil.intersectDiagonal(x, y, platforms[i], platforms[i][6]);
                    if (diagonalResult != null) {
                        currentPlatform = platforms[i];
                        facing = -1;
                        if (state == 40) {
                            canMove = false;
                        }
                        platformType = platforms[i][4];
                        return diagonalResult;
                    }
                }
            }
        }
        return null;
    }

    /**
     * bounds[0] and bounds[1] are a horizontal window. When the character leaves it, outOfRange is
     * set and the result is -1, so callers must test both values. Only walls whose index 5 equals
     * platformType are checked.
     */
    public int findColliding(int[][] walls, int[] bounds) {
        // The window test is strict, so an edge exactly on bounds[0] or bounds[1] already counts
        // as out of range.
        if (x + width / 2 < bounds[1] && x - width / 2 > bounds[0]) {
            outOfRange = false;
            for (int i = 0; i < walls.length; i++) {
                if (walls[i][5] == platformType) {
                    // Overlap alone is not a hit: one vertical edge of the character must also lie
                    // in the 12 pixel band just inside the wall's left or right side. For a wall
                    // at x 100 that is 40 wide, a character at x 95 has its right edge at 105,
                    // inside 100 to 112, and hits; at x 120 its edges at 110 and 130 are in
                    // neither band, so the overlap is ignored.
                    if (MathUtil.rectsOverlap(x - (width >> 1), y - height, width, height, walls[i][0], walls[i][1], walls[i][2], walls[i][3])
                            && ((x + (width >> 1) >= walls[i][0] && x + (width >> 1) <= walls[i][0] + 12)
                            || (x - (width >> 1) <= walls[i][0] + walls[i][2] && x - (width >> 1) >= walls[i][0] + walls[i][2] - 12))) {
                        if (state == 40) {
                            canMove = false;
                        }
                        return i;
                    }
                }
            }
            return -1;
        } else {
            outOfRange = true;
            return -1;
        }
    }

    /**
     * The bird's top 5 pixels are left out of the box, so standing on a bird is not a side
     * contact. What a hit does depends on the state. State 40 stops movement. Walking steps back
     * and sets the bird going in the character's facing. Any other state deactivates the bird.
     */
    public boolean collidesWith(Bird bird) {
        if (MathUtil.rectsOverlap(x - (width >> 1), y - height, width, height, bird.x, bird.y + 5, bird.width, bird.height - 5)) {
            if (state == 40) {
                canMove = false;
            } else if (state == stateWalking) {
                // The step back uses the walking dx and dy, so the character returns to where it
                // stood before this tick's move.
                undoStep();
                bird.active = true;
                bird.direction = facing;
            } else {
                bird.active = false;
            }
            return true;
        }
        return false;
    }

    /**
     * The bird's top is taken as y + 4 and is 2 pixels wider than the bird. The index of the bird
     * that is hit is kept in birdIndex for the walking checks in runStateMachine.
     */
    public int[] findLandingOnBirds(int[] prevPos, Bird[] birds) {
        // Birds are tried in array order and the first crossing wins.
        for (int i = 0; i < birds.length; i++) {
            int[] collisionResult = MathUtil.intersectHorizontal(prevPos, birds[i].x, birds[i].x + birds[i].width + 2, birds[i].y + 4);
            if (collisionResult != null) {
                birdIndex = i;
                return collisionResult;
            }
        }
        return null;
    }

    /**
     * Reverses the move runStateMachine applies at its start, using the current facing, dx and dy;
     * if any of them changed after that move, the result differs from the earlier position.
     */
    public void undoStep() {
        y -= dy;
        if (facing == 1) {
            x += dx;
        } else if (facing == -1) {
            x -= dx;
        }
    }

    /**
     * One game tick: applies the current dx and dy in the facing direction, kills a character
     * whose y passes collisionBounds[2] + 30, then runs the current state's rules. Those rules
     * often set new dx and dy, which take effect on the next call.
     */
    public void runStateMachine(int[][] walls, int[][] platforms, int[] collisionBounds, Bird[] birds) {
        // movement segment of this step, only filled while moving down
        int[] prevPos = {0, 0, 0, 0};
        // Only a downward step is recorded, so upward or level flight hands the landing tests no
        // start and end points.
        if (dy > 0) {
            prevPos[0] = x;
            prevPos[1] = y;
        }
        // With facing 1, dx 5 and dy -14, x drops by 5 and y by 14, and prevPos stays empty
        // because dy is not positive.
        if (facing == 1) {
            x -= dx;
        } else if (facing == -1) {
            x += dx;
        }
        y += dy;
        if (dy > 0) {
            prevPos[2] = x;
            prevPos[3] = y;
        }
        // setState runs before the switch, so a character past the limit goes through the dead
        // case in this same call and is parked at -1000, -1000.
        if (y > collisionBounds[2] + 30) {
            setState(stateDead);
        }
        switch (state) {
            case stateWalking:
                if (birds != null) {
                    for (int i = 0; i < birds.length; i++) {
                        // The wall test does not depend on i and is repeated for each bird, and
                        // only birds flagged collided are tested for side contact. break here
                        // leaves only the for loop, so the edge and bird checks below still run
                        // after the turn.
                        if (findColliding(walls, collisionBounds) != -1 || outOfRange || (birds[i].collided && collidesWith(birds[i]))) {
                            undoStep();
                            facing = -facing;
                            break;
                        }
                    }
                } else if (findColliding(walls, collisionBounds) != -1 || outOfRange) {
                    undoStep();
                    facing = -facing;
                    break;
                }
                // Past either end of the current platform, look for one that continues it: moving
                // toward larger x (facing -1) needs a platform starting where this one ends, and
                // moving toward smaller x (facing 1) one ending where this one starts. The first
                // such entry becomes currentPlatform.
                if (x < currentPlatform[0] || x > currentPlatform[2]) {
                    boolean connectedPlatformFound = false;
                    for (int i = 0; i < platforms.length; i++) {
                        if ((facing == -1 && platforms[i][0] == currentPlatform[2] && platforms[i][1] == currentPlatform[3])
                                || (facing == 1 && platforms[i][2] == currentPlatform[0] && platforms[i][3] == currentPlatform[1])) {
                            connectedPlatformFound = true;
                            currentPlatform = platforms[i];
                            break;
                        }
                    }
                    if (connectedPlatformFound) {
                        // On a diagonal, the slope state starts when facing equals its index 6;
                        // otherwise walking goes on and setState derives dx and dy for the new
                        // platform, so stepping from flat onto a direction 1 diagonal while facing
                        // -1 gives dx 1, dy -1.
                        if (currentPlatform[5] == 1) {
                            if (currentPlatform[6] == 1) {
                                if (facing == 1) {
                                    setState(stateSlope);
                                } else if (facing == -1) {
                                    setState(stateWalking);
                                }
                            } else if (currentPlatform[6] == -1) {
                                if (facing == -1) {
                                    setState(stateSlope);
                                } else if (facing == 1) {
                                    setState(stateWalking);
                                }
                            }
                        } else if (currentPlatform[5] == 0) {
                            setState(stateWalking);
                        }
                    } else {
                        // No continuation means walking off the edge; the slide lasts until
                        // updateFrame turns it into falling at subState 5.
                        setState(stateSlide);
                    }
                }
                // While walking at the top height of the last bird landed on (bird y + 4),
                // stepping outside its span starts a slide.
                if (birds != null && (x < birds[birdIndex].x || x > birds[birdIndex].x + birds[birdIndex].width) && y == birds[birdIndex].y + 4) {
                    setState(stateSlide);
                }
                break;
            case stateSlope:
                // The slope slide speeds up by one pixel per tick on each axis, with dx and dy
                // going 1, 2, 3, so three steps cover 6 pixels each way. Only a flat platform ends
                // it; a diagonal hit keeps sliding, though findLanding has already made that
                // diagonal currentPlatform and set facing from it.
                if (!jumpPending) {
                    tickCount++;
                    dx = tickCount;
                    dy = tickCount;
                    int[] landingPos = findLanding(prevPos, platforms);
                    if (landingPos != null) {
                        if (currentPlatform[5] == 0) {
                            undoStep();
                            x = landingPos[0];
                            y = landingPos[1];
                            setState(stateWalking);
                        }
                    }
                }
                break;
            case stateFalling:
                // With jumpPending, speed only grows on ticks where subState is 6 or 7, and dy
                // otherwise keeps its value, which is 0 right after setState, so the character
                // hangs until the jump frames reach 6. When each method runs once per tick, facing
                // -1 loops 6 and 7 and keeps speeding up, while facing 1 loops 9 and 10 and falls
                // on at dy 4.
                if (jumpPending) {
                    if (subState == 6 || subState == 7) {
                        tickCount += 2;
                        dx = 0;
                        dy = tickCount;
                    }
                } else {
                    // A plain fall speeds up by 2 each tick: dy 2, 4, 6 and so on, straight down.
                    tickCount += 2;
                    dx = 0;
                    dy = tickCount;
                }
                int[] landingPos = findLanding(prevPos, platforms);
                // undoStep uses this tick's new dy, and the position is then replaced by the
                // landing point.
                if (landingPos != null) {
                    undoStep();
                    if (currentPlatform[5] == 0) {
                        x = landingPos[0];
                        y = landingPos[1];
                        setState(stateLanding);
                    } else if (currentPlatform[5] == 1) {
                        x = landingPos[0];
                        y = landingPos[1];
                        setState(stateSlope);
                    }
                }
                break;
            case stateClimbing:
                // The climb begins by placing the character at the start point stored by reset;
                // updateFrame lifts it 15 pixels, lowers it back at subState 6 and resumes walking
                // at 7.
                if (subState == 0) {
                    x = startX;
                    y = startY;
                }
                break;
            case stateHurt:
                // At subState 2 the character is pushed 5 pixels the way its facing moves it. dx
                // and dy are zero after setState(stateHurt), so the undoStep below does not move
                // it unless they were set since.
                if (subState == 2) {
                    if (facing == -1) {
                        x += 5;
                    } else if (facing == 1) {
                        x -= 5;
                    }
                }
                undoStep();
                break;
            case stateDead:
                // The dead character is kept far off the map so that no box test reaches it.
                x = -1000;
                y = -1000;
                break;
            case stateHome:
                // The home sequence shifts left once when facing 1, lifts 13 pixels at subState 4,
                // and at subState 8 counts the duck home and takes it off the map.
                if (subState == 0 && facing == 1) {
                    x -= 4;
                }
                if (subState == 4) {
                    y -= 13;
                } else if (subState == 8) {
                    GameScreen.ducksHome++;
                    setState(stateDead);
                }
                break;
            case stateBounce:
                // The shift at subState 4 is reversed at subState 8, so the bounce ends where it
                // began; facing -1 goes 8 pixels toward larger x and back.
                if (facing == -1) {
                    switch (subState) {
                        case 4:
                            x += 8;
                            break;
                        case 8:
                            x -= 8;
                            break;
                    }
                } else if (facing == 1) {
                    switch (subState) {
                        case 4:
                            x -= 8;
                            break;
                        case 8:
                            x += 8;
                            break;
                    }
                }
                break;
            case stateLadder:
                // Timeline: subState 4 lifts 8 pixels, 9 jumps to the exit from tryGrabLadder and
                // lifts 8, 13 drops 8 and adopts the flat platform at that height, and 17 resumes
                // walking; anything above 17 wraps to 0.
                if (subState > 17) {
                    subState = 0;
                }
                dx = 0;
                dy = 0;
                switch (subState) {
                    case 4:
                        y -= 8;
                        break;
                    case 9:
                        x = targetX;
                        y = targetY;
                        y -= 8;
                        break;
                    case 13:
                        y += 8;
                        // The platform must be flat, hold x strictly inside its span and have its
                        // line exactly at y; when several match, the last one in the array wins
                        // because the loop does not stop.
                        for (int i = 0; i < platforms.length; i++) {
                            if (platforms[i][5] == 0 && x > platforms[i][0] && x < platforms[i][2] && y == platforms[i][1]) {
                                currentPlatform = platforms[i];
                            }
                        }
                        break;
                    case 17:
                        setState(stateWalking);
                        break;
                }
                break;
            case stateSlide:
                // Each tick moves 4 pixels in the facing direction and 1 pixel toward smaller y.
                dx = 4;
                dy = -1;
                break;

            case stateLever:
                dx = 0;
                dy = 0;
                break;

            case 10:
                // stateTicks and subState run equal here. At subState 2 there is a small lift, and
                // at 8 the character jumps 26 pixels in its new facing's direction and 30 up with
                // dx 10, dy -10. From stateTicks 9 on, dy grows by 2 per call, so the rise slows
                // through -8, -6, -4, -2 and 0 into downward steps, and updatePhysics checks them
                // once stateTicks passes 10.
                switch (input) {
                    case -1:
                        if (stateTicks < 9) {
                            switch (subState) {
                                case 2:
                                    y -= 8;
                                    break;
                                case 8:
                                    facing = -1;
                                    x += 26;
                                    y -= 30;
                                    dx = 10;
                                    dy = -10;
                                    break;
                            }
                        } else if (stateTicks > 7) {
                            dy += 2;
                        }
                        break;
                    case 1:
                        if (stateTicks < 9) {
                            switch (subState) {
                                case 2:
                                    y -= 4;
                                    break;
                                case 8:
                                    facing = 1;
                                    x -= 26;
                                    y -= 30;
                                    dx = 10;
                                    dy = -10;
                                    break;
                            }
                        } else if (stateTicks > 7) {
                            dy += 2;
                        }
                        break;
                }
                if (stateTicks > 10) {
                    updatePhysics(walls, platforms, collisionBounds, birds, prevPos);
                }
                break;
            case 20:
                // Wind-up while stateTicks is below 6: dy follows subState as -7, -5, -3, -1, 1,
                // 3, a short hop in place. The flight then moves at dx 5 with tickCount stepping
                // by 2 per call, so dy runs -16, -14 and so on, reaches 0 on the ninth call and
                // turns downward. Both input branches match; facing, set by updateFrame, decides
                // the direction.
                switch (input) {
                    case -1:
                        if (stateTicks < 6) {
                            dx = 0;
                            dy = -7 + (subState * 2);
                        } else {
                            tickCount++;
                            dx = 5;
                            dy = -17 + (tickCount++);
                        }
                        break;
                    case 1:
                        if (stateTicks < 6) {
                            dx = 0;
                            dy = -7 + (subState * 2);
                        } else {
                            tickCount++;
                            dx = 5;
                            dy = -17 + (tickCount++);
                        }
                        break;
                }
                if (stateTicks > 6) {
                    updatePhysics(walls, platforms, collisionBounds, birds, prevPos);
                }
                break;
            case 30:
                // Like state 20 but keyed on facing, with a taller wind-up of dy -10 up to 4 as
                // subState goes 0 to 7 and a slower flight at dx 3.
                switch (facing) {
                    case -1:
                        if (stateTicks < 8) {
                            dx = 0;
                            dy = -10 + (subState * 2);
                        } else {
                            tickCount++;
                            dx = 3;
                            dy = -17 + (tickCount++);
                        }
                        break;
                    case 1:
                        if (stateTicks < 8) {
                            dx = 0;
                            dy = -10 + (subState * 2);
                        } else {
                            tickCount++;
                            dx = 3;
                            dy = -17 + (tickCount++);
                        }
                        break;
                }
                if (stateTicks > 8) {
                    updatePhysics(walls, platforms, collisionBounds, birds, prevPos);
                }
                break;
            case 40:
                // Flight runs on the first call and again from stateTicks 3 on; at stateTicks 1
                // and 2, dx and dy keep their last values. dy runs -14, -12, -10 and so on at dx
                // 5, and updatePhysics runs every call, clearing canMove on any wall, platform or
                // bird-side contact.
                switch (input) {
                    case -1:
                        facing = -1;
                        if (stateTicks >= 3 || stateTicks <= 0) {
                            tickCount++;
                            dx = 5;
                            dy = -15 + (tickCount++);
                        }
                        break;
                    case 1:
                        facing = 1;
                        if (stateTicks >= 3 || stateTicks <= 0) {
                            tickCount++;
                            dx = 5;
                            dy = -15 + (tickCount++);
                        }
                        break;
                }
                updatePhysics(walls, platforms, collisionBounds, birds, prevPos);
                break;
            case 50:
                // No motion is set here, so the state keeps the dx and dy it entered with;
                // updatePhysics sets jumpPending when the hop ends on a slope or in a fall.
                updatePhysics(walls, platforms, collisionBounds, birds, prevPos);
                break;
        }
    }

    /**
     * Picks the sprite for the current state and subState, ends timed states and always advances
     * subState at the end. A setState made here resets subState to 0 before that increment, so the
     * new state's next call starts at subState 1, while a state set from runStateMachine or a
     * trigger starts at 0; hurt, home and dead re-entries that keep subState are the exception.
     */
    public void updateFrame() {
        switch (state) {
            case stateFalling:
                if (facing == -1) {
                    if (jumpPending) {
                        // With jumpPending the jump frames play at subStates 0, 2 and 4, then two
                        // fall frames alternate as subState loops 6 and 7; without it the two fall
                        // frames alternate every call.
                        if (subState > 7) {
                            subState = 6;
                        }
                        switch (subState) {
                            case 0:
                                frameIndex = 47;
                                break;
                            case 2:
                                frameIndex = 48;
                                break;
                            case 4:
                                frameIndex = 49;
                                break;
                            case 6:
                                frameIndex = 36;
                                break;
                            case 7:
                                frameIndex = 37;
                                break;
                        }
                    } else {
                        if (subState > 1) {
                            subState = 0;
                        }
                        switch (subState) {
                            case 0:
                                frameIndex = 36;
                                break;
                            case 1:
                                frameIndex = 37;
                                break;
                        }
                    }
                } else if (facing == 1) {
                    if (jumpPending) {
                        // Facing 1 loops 9 and 10 instead, with its own frames at 3 and 6.
                        if (subState > 10) {
                            subState = 9;
                        }
                        switch (subState) {
                            case 0:
                                frameIndex = 47;
                                break;
                            case 3:
                                frameIndex = 48;
                                break;
                            case 6:
                                frameIndex = 50;
                                break;
                            case 9:
                                frameIndex = 51;
                                break;
                            case 10:
                                frameIndex = 52;
                                break;
                        }
                    } else {
                        if (subState > 1) {
                            subState = 0;
                        }
                        switch (subState) {
                            case 0:
                                frameIndex = 51;
                                break;
                            case 1:
                                frameIndex = 52;
                                break;
                        }
                    }
                }
                break;
            case stateSlope:
                // Past subState 4 the jump frames stop for good, which also lets runStateMachine
                // start the slope slide.
                if (subState > 4) {
                    jumpPending = false;
                }
                if (jumpPending) {
                    switch (subState) {
                        case 0:
                            frameIndex = 47;
                            break;
                        case 2:
                            frameIndex = 48;
                            break;
                        case 4:
                            if (facing == -1) {
                                frameIndex = 49;
                            } else if (facing == 1) {
                                frameIndex = 50;
                            }
                            break;
                    }
                } else {
                    switch (facing) {
                        case -1:
                            frameIndex = 38;
                            break;
                        case 1:
                            frameIndex = 39;
                            break;
                    }
                }
                break;
            case stateSlide:
                switch (subState) {
                    case 0:
                        if (facing == -1) {
                            frameIndex = 36;
                        } else if (facing == 1) {
                            frameIndex = 51;
                        }
                        break;
                    case 5:
                        setState(stateFalling);
                        break;
                }
                break;
            case stateLadder:
                // At 17 state is assigned directly rather than through setState, so this path
                // resets neither subState nor dx and dy; runStateMachine's own case 17 goes
                // through setState.
                if (subState > 17) {
                    subState = 0;
                }
                switch (subState) {
                    case 0:
                        frameIndex = 19;
                        break;
                    case 4:
                        frameIndex = 40;
                        break;
                    case 9:
                        frameIndex = 41;
                        break;
                    case 13:
                        frameIndex = 21;
                        break;
                    case 17:
                        state = stateWalking;
                        break;
                }
                break;
            case stateBounce:
                // Frames change every second subState; at 10 finished is set and walking resumes.
                if (facing == -1) {
                    switch (subState) {
                        case 0:
                            frameIndex = 21;
                            break;
                        case 2:
                            frameIndex = 18;
                            break;
                        case 4:
                            frameIndex = 19;
                            break;
                        case 6:
                            frameIndex = 20;
                            break;
                        case 8:
                            frameIndex = 53;
                            break;
                        case 10:
                            finished = true;
                            setState(stateWalking);
                            break;
                    }
                } else if (facing == 1) {
                    switch (subState) {
                        case 0:
                            frameIndex = 21;
                            break;
                        case 2:
                            frameIndex = 20;
                            break;
                        case 4:
                            frameIndex = 19;
                            break;
                        case 6:
                            frameIndex = 18;
                            break;
                        case 8:
                            frameIndex = 53;
                            break;
                        case 10:
                            finished = true;
                            setState(stateWalking);
                            break;
                    }
                }
                break;
            case stateLanding:
                // Landing always clears jumpPending and lasts until subState 3, when walking
                // starts with dx and dy for currentPlatform.
                jumpPending = false;
                switch (facing) {
                    case -1:
                        switch (subState) {
                            case 0:
                                frameIndex = 8;
                                break;
                            case 3:
                                setState(stateWalking);
                                break;
                        }
                        break;
                    case 1:
                        switch (subState) {
                            case 0:
                                frameIndex = 30;
                                break;
                            case 3:
                                setState(stateWalking);
                                break;
                        }
                        break;
                }
                break;
            case stateHurt:
                // Hurt shows two frames and becomes dead at subState 4, going through setState's
                // dead counting.
                switch (subState) {
                    case 0:
                        if (facing == -1) {
                            frameIndex = 16;
                        } else if (facing == 1) {
                            frameIndex = 42;
                        }
                        break;
                    case 2:
                        frameIndex = 17;
                        break;
                    case 4:
                        setState(stateDead);
                        break;
                }
                break;
            case stateClimbing:
                // The 15 pixel lift at subState 0 is undone at 6, and at 7 walking resumes.
                switch (subState) {
                    case 0:
                        y -= 15;
                        frameIndex = 41;
                        break;
                    case 6:
                        y += 15;
                        frameIndex = 21;
                        break;
                    case 7:
                        setState(stateWalking);
                        break;
                }
                break;
            case stateHome:
                // Only frames here; the move and the switch to dead at subState 8 happen in
                // runStateMachine.
                switch (subState) {
                    case 0:
                        frameIndex = 19;
                        break;
                    case 4:
                        frameIndex = 40;
                        break;
                }
                break;
            case stateLever:
                // The lever lasts until subState 5, then walking resumes.
                switch (subState) {
                    case 0:
                        frameIndex = 14;
                        break;
                    case 2:
                        frameIndex = 15;
                        break;
                    case 5:
                        setState(stateWalking);
                        break;
                }
                break;
            case stateWalking:
                // Four frames per facing, looping as subState wraps after 3.
                switch (facing) {
                    case -1:
                        if (subState > 3) {
                            subState = 0;
                        }
                        switch (subState) {
                            case 0:
                                frameIndex = 1;
                                break;
                            case 1:
                                frameIndex = 2;
                                break;
                            case 2:
                                frameIndex = 3;
                                break;
                            case 3:
                                frameIndex = 4;
                                break;
                        }
                        break;
                    case 1:
                        if (subState > 3) {
                            subState = 0;
                        }
                        switch (subState) {
                            case 0:
                                frameIndex = 23;
                                break;
                            case 1:
                                frameIndex = 24;
                                break;
                            case 2:
                                frameIndex = 25;
                                break;
                            case 3:
                                frameIndex = 26;
                                break;
                        }
                        break;
                }
                break;
            case 10:
                // stateTicks grows here before subState does at the end, so after each call the
                // two are equal until subState wraps. In the input -1 launch the sprite is hidden
                // with frameIndex -1 from subState 3 until 8.
                stateTicks++;
                switch (input) {
                    case -1:
                        if (stateTicks < 10) {
                            switch (subState) {
                                case 0:
                                    frameIndex = 40;
                                    break;
                                case 3:
                                    frameIndex = -1;
                                    break;
                                case 8:
                                    frameIndex = 5;
                                    break;
                            }
                        } else {
                            if (subState > 1) {
                                subState = 0;
                            }
                            frameIndex = 5;
                            // After the launch tickCount counts calls, and from the third one,
                            // where 3 doubled is 6 and above 5, the fall frames alternate.
                            tickCount++;
                            if ((tickCount << 1) > 5) {
                                switch (subState) {
                                    case 0:
                                        frameIndex = 36;
                                        break;
                                    case 1:
                                        frameIndex = 37;
                                        break;
                                }
                            }
                        }
                        break;
                    case 1:
                        if (stateTicks < 9) {
                            switch (subState) {
                                case 0:
                                    frameIndex = 19;
                                    break;
                                case 2:
                                    frameIndex = 40;
                                    break;
                                case 4:
                                    frameIndex = -1;
                                    break;
                                case 8:
                                    frameIndex = 27;
                                    break;
                            }
                        } else {
                            if (subState > 1) {
                                subState = 0;
                            }
                            facing = 1;
                            frameIndex = 27;
                            // For input 1 the fall frames show only while dy is positive, that is
                            // while moving down.
                            if (dy > 0) {
                                switch (subState) {
                                    case 0:
                                        frameIndex = 51;
                                        break;
                                    case 1:
                                        frameIndex = 52;
                                        break;
                                }
                            }
                        }
                        break;
                }
                break;
            case 20:
                // Facing is set from input only once stateTicks reaches 7; subState wraps after 3,
                // and on 3 the last frame stays.
                stateTicks++;
                switch (input) {
                    case -1:
                        if (stateTicks < 7) {
                            if (facing == -1) {
                                frameIndex = 18;
                            } else if (facing == 1) {
                                frameIndex = 20;
                            }
                        } else {
                            facing = -1;
                            if (subState >= 4) {
                                subState = 0;
                            }
                            switch (subState) {
                                case 0:
                                    frameIndex = 5;
                                    break;
                                case 1:
                                    frameIndex = 6;
                                    break;
                                case 2:
                                    frameIndex = 7;
                                    break;
                            }
                        }
                        break;
                    case 1:
                        if (stateTicks < 7) {
                            if (facing == -1) {
                                frameIndex = 18;
                            } else if (facing == 1) {
                                frameIndex = 20;
                            }
                        } else {
                            facing = 1;
                            if (subState >= 4) {
                                subState = 0;
                            }
                            switch (subState) {
                                case 0:
                                    frameIndex = 27;
                                    break;
                                case 1:
                                    frameIndex = 28;
                                    break;
                                case 2:
                                    frameIndex = 29;
                                    break;
                            }
                        }
                        break;
                }
                break;
            case 30:
                // Wind-up frame until stateTicks 8, then five flight frames, one for every two
                // subStates.
                stateTicks++;
                switch (facing) {
                    case -1:
                        if (stateTicks < 8) {
                            frameIndex = 0;
                        } else {
                            if (subState >= 10) {
                                subState = 0;
                            }
                            switch (subState) {
                                case 0:
                                    frameIndex = 9;
                                    break;
                                case 2:
                                    frameIndex = 10;
                                    break;
                                case 4:
                                    frameIndex = 11;
                                    break;
                                case 6:
                                    frameIndex = 12;
                                    break;
                                case 8:
                                    frameIndex = 13;
                                    break;
                            }
                        }
                        break;
                    case 1:
                        if (stateTicks < 8) {
                            frameIndex = 22;
                        } else {
                            if (subState >= 10) {
                                subState = 0;
                            }
                            switch (subState) {
                                case 0:
                                    frameIndex = 31;
                                    break;
                                case 2:
                                    frameIndex = 32;
                                    break;
                                case 4:
                                    frameIndex = 33;
                                    break;
                                case 6:
                                    frameIndex = 34;
                                    break;
                                case 8:
                                    frameIndex = 35;
                                    break;
                            }
                        }
                        break;
                }
                break;
            case 40:
                // Also sets facing from input; the first two calls show the wind-up frame.
                stateTicks++;
                switch (input) {
                    case -1:
                        facing = -1;
                        if (stateTicks < 3) {
                            frameIndex = 0;
                        } else {
                            frameIndex = 5;
                        }
                        break;
                    case 1:
                        facing = 1;
                        if (stateTicks < 3) {
                            frameIndex = 20;
                        } else {
                            frameIndex = 27;
                        }
                        break;
                }
                break;
            case 50:
                // A twelve-step loop with a frame change every three steps; facing 1 runs the same
                // four-frame cycle backward.
                if (subState >= 12) {
                    subState = 0;
                }
                switch (facing) {
                    case -1:
                        switch (subState) {
                            case 0:
                                frameIndex = 43;
                                break;
                            case 3:
                                frameIndex = 44;
                                break;
                            case 6:
                                frameIndex = 45;
                                break;
                            case 9:
                                frameIndex = 46;
                                break;
                        }
                        break;
                    case 1:
                        switch (subState) {
                            case 0:
                                frameIndex = 43;
                                break;
                            case 3:
                                frameIndex = 46;
                                break;
                            case 6:
                                frameIndex = 45;
                                break;
                            case 9:
                                frameIndex = 44;
                                break;
                        }
                        break;
                }
                break;
        }
        // Runs for every state, including after a setState above.
        subState++;
    }

    /**
     * Only a walking duck can pull the lever, and a disabled lever is never pulled again. The test
     * box is 10 by 6, starting 2 pixels left of and 4 pixels above the lever's origin.
     */
    public boolean checkLever(PlatformSprite platform) {
        if (state == stateWalking && !platform.disabled) {
            if (MathUtil.rectsOverlapSwept(x, y, width, height, platform.leverX - 2, platform.leverY - 4, 10, 6)) {
                setState(stateLever);
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * After a ladder grab, further grabs are blocked until the cooldown counts past 20 calls. Only
     * a walking character can grab, and only a ladder entry with index 5 equal to 1 counts. The
     * grab box is 4 by 4 at the bottom centre of the ladder.
     */
    public boolean tryGrabLadder(int[][] ladders) {
        if (cooldownActive) {
            cooldownTicks++;
        }
        // After a grab, calls 1 to 20 raise cooldownTicks to 20 and are refused; call 21 makes it
        // 21, clears the cooldown and may grab again in that same call.
        if (cooldownTicks > 20 || !cooldownActive) {
            cooldownTicks = 0;
            cooldownActive = false;
            if (state == stateWalking) {
                for (int i = 0; i < ladders.length; i++) {
                    if (ladders[i][5] == 1 && MathUtil.rectsOverlapSwept(x, y, width >> 1, height >> 1, ladders[i][0] + (ladders[i][2] >> 1) - 2, ladders[i][1] + ladders[i][3] - 4, 4, 4)) {
                        // The character must face the way index 6 of the entry says.
                        if (facing == (byte) ladders[i][6]) {
                            // the exit of a ladder is stored in the following entry
                            cooldownActive = true;
                            facing = (byte) ladders[i + 1][6];
                            // The exit point is 17 across and 28 down from the next entry's origin
                            // and is applied at ladder subState 9, so an entry with index 5 equal
                            // to 1 must be followed by another entry.
                            targetX = ladders[i + 1][0] + 17;
                            targetY = ladders[i + 1][1] + 28;
                            setState(stateLadder);
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Touching the gift moves it to -1000, -1000 so it cannot be touched again, then starts the
     * bounce.
     */
    public boolean tryCollectGift(MapRenderer camera) {
        if (state == stateWalking) {
            if (MathUtil.rectsOverlapSwept(x, y, width >> 1, height >> 1, camera.giftData[0], camera.giftData[1], 9, 12)) {
                camera.giftData[0] = -1000;
                camera.giftData[1] = -1000;
                setState(stateBounce);
            }
        }
        // The result is false on every path; a pickup shows only as the bounce state and the moved
        // gift.
        return false;
    }

    /**
     * Only a small box near the character's feet is tested, against a 4 by 4 box centred on
     * levelInfo[2], levelInfo[3].
     */
    public boolean checkExit(int[] levelInfo) {
        // With width and height 20 the tested box starts at x - 3, y - 2 and is 1 pixel wide and 5
        // tall; this test runs in any state, not only walking.
        if (MathUtil.rectsOverlap(x - (width >> 2) + 2, y - (height >> 3), (width >> 2) - 4, height >> 2, levelInfo[2] - 2, levelInfo[3] - 2, 4, 4)) {
            setState(stateHome);
            return true;
        }
        return false;
    }

    /**
     * Tests a 4 by 4 box just above the feet against a 10 by 8 box around the trigger; on overlap
     * the trigger's direction becomes input and its kind, one of 10 to 50, picks the matching
     * state. Any overlap returns true, and input is replaced even for a kind with no case here.
     */
    public boolean handleTrigger(Character trigger, MapRenderer camera, Character[] items) {
        if (MathUtil.rectsOverlap(x - 2, y - 4, 4, 4, trigger.x - 2, trigger.y - 4, 10, 8)) {
            input = trigger.direction;
            switch (trigger.kind) {
                case 10:
                    setState((byte) 10);
                    break;
                case 20:
                    setState((byte) 20);
                    break;
                case 30:
                    // Kind 30 nudges the character 1 pixel the way its facing moves it before the
                    // jump starts.
                    if (facing == -1) {
                        x++;
                    } else if (facing == 1) {
                        x--;
                    }
                    setState((byte) 30);
                    break;
                case 40:
                    setState((byte) 40);
                    break;
                case 50:
                    // Kind 50 lifts the character 20 pixels first, and the new state keeps the
                    // previous dx and dy.
                    y -= 20;
                    setState((byte) 50);
                    break;
            }
            return true;
        }
        return false;
    }
}

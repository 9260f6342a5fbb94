/**
 * Holds one level entity: its position and speed in 24.8 fixed point, its current animation action
 * and frame, its body and attack boxes, its combat stats and small buffers for floating numbers
 * and a hit spark. loadState fills the sprite from a 19-byte level record, may remap its kind and
 * sets enemy stats. Each tick, update moves it through the tile map with moveStep, applies
 * acceleration and runs one behavior routine chosen by kind: player input, interaction objects,
 * wanderers, enemies or pickups. draw renders it and advances its frames, which sets `finished`;
 * the behavior routines poll that flag to chain actions, so drawing and updating depend on each
 * other. Sprites share state through static Game and World fields and often change other entries
 * of World.sprites, such as the focus target, slot 0 and neighbouring slots.
 */
public final class Sprite {
  /**
   * Set from World.animations by loadState and switchKind and cleared by reset; setAction,
   * advanceFrame, draw and the box methods all read it, so it must be non-null before any of them
   * runs.
   */
  public Animation anim;           // Animation reference
  /**
   * Pixels are posX >> 8, so a record coordinate of 120 px is stored as 120 << 8 = 30720 and the
   * low 8 bits hold the sub-pixel fraction.
   */
  public int posX;                 // X position (world coords, 24.8 fixed point)
  public int posY;                 // Y position (world coords, 24.8 fixed point)
  public int speedX;               // Horizontal velocity (24.8 fixed point)
  public int speedY;               // Vertical velocity (24.8 fixed point)
  /**
   * Holds -1 after setAction(-1), which makes update return false and advanceFrame stop; otherwise
   * it is a frame id that advanceFrame and computeHitBox mask to 0..255.
   */
  public int frameIndex;           // Current animation frame index
  /**
   * Counts draws since the last frame change and is compared with anim.frameCount; a negative
   * value stops advanceFrame.
   */
  public byte frameTimer;          // Frame duration counter
  /**
   * Overwritten by loadState from the record, and set to -1 by reset.
   */
  public int action = 1;           // Current action/state ID
  public int sequenceIndex;        // Current index within animation sequence
  /**
   * Selects the behavior routine in update, the animation through World.animations[kind],
   * on-screen and collision exemptions, and which attackers can hurt this sprite; switchKind
   * mirrors it into World.kinds[slot].
   */
  public int kind;               // Entity type
  /**
   * Entries 0 and 1 come from signed record bytes and entries 2 and 3 from unsigned shorts; for
   * enemies loadState replaces params[3] with the rolled level. Interaction objects use these
   * values as dialog ids, warp codes, start positions and chain links.
   */
  public int[] params;             // Entity parameters read from level data
  public int accelX;               // Horizontal acceleration, added to speedX each update
  public int accelY;               // Vertical acceleration, added to speedY each update
  /**
   * Counts updates between enemy attacks, how long the player holds a direction, action 6 input,
   * and the hand-back delay of chain objects; knockBack clears it.
   */
  public int actionTimer;          // Generic timer for current action
  /**
   * setAction sets this to false each time an action starts; when true, advanceFrame holds the
   * last frame instead of wrapping.
   */
  public boolean looping;               // Hold on the last frame when the sequence ends
  /**
   * Set by advanceFrame when the sequence passes its last frame and cleared by setAction; behavior
   * routines treat it as the end of the current action.
   */
  public boolean finished;                    // Animation completion flag
  /**
   * Decremented in update only while the sprite is active and not culled.
   */
  public int cooldown;             // Countdown timer, decremented each update
  /**
   * Kept opposite in sign to the facing flag by setFacing, knockBack, loadState and switchKind.
   */
  public int drawOffsetX = 44;           // Horizontal draw offset (+44 = facing right, -44 = facing left)
  public int jumpOffset = -34;
  /**
   * Read only in setAction, where it negates the initial speedY even when flags[1] is clear.
   */
  public boolean forceFlip = false;          // Negates the initial vertical speed when true
  /**
   * Index of this sprite in World.sprites, derived from the record offset; chain objects, the
   * player skill and takeDamage's attacker lookup all index neighbouring sprites from it.
   */
  public int slot;                 // Entity slot index
  /**
   * Incremented by updateWander each time the action finishes, and cleared when the sprite turns
   * into kind 1.
   */
  public int stepCounter;                // Completed cycle counter (kind 2)
  public int idleCounter;

  // Bounding box: [minX, minY, maxX, maxY] relative to position
  public int[] hitBox;

  // Attack box: [minX, minY, maxX, maxY] relative to position (for attack hitbox)
  public int[] attackBox;

  // Index 0: facing left
  // Index 1: flipped vertically
  // Index 3: active (entity is skipped when false)
  public boolean[] flags;

  // Entity stats: [level, health, attack, defense]
  public int[] stats;

  // 0 = free, 1 = skill already started until the landing action ends
  public int busy;

  /**
   * Decremented at the start of every update, even for inactive sprites; takeDamage sets it to 4
   * and tryAttack to 2, and any nonzero value makes both ignore further hits.
   */
  public int invulnTimer;             // Damage immunity timer (prevents rapid re-damage)

  /**
   * randomizeWait sets waitLimit to 20, 40, 60, 80 or 100, and tickWait counts waitCounter up to
   * it.
   */
  public int waitCounter;            // Movement wait counter for random pauses
  public int waitLimit;

  /**
   * moveStep enforces these limits only when both are nonzero, while isInRange needs just one of
   * them to be nonzero.
   */
  public int leftLimit;              // Patrol lower X limit (24.8 fixed point), 0 = none
  public int rightLimit;             // Patrol upper X limit (24.8 fixed point), 0 = none

  /**
   * Tile types seen on each side by the last moveStep, or -1 when that side was not probed; 3 is a
   * wall, 3 and 4 are floors, and 5 marks a slope landing.
   */
  public int topTile;
  public int bottomTile;
  public int leftTile;
  public int rightTile;

  /**
   * Read by hasAlertedAllly for kind-9 sprites.
   */
  public boolean alert;                  // Alert state (enemy aware of player)

  // Effect slots: 8 slots * 4 fields = 32 ints.
  // Field layout per slot: value(0), x(1), y(2), timer(3)
  public int[] effects;
  /**
   * Set by addFloatingText; drawEffects skips all floating numbers while it is false.
   */
  public boolean hasEffects;

  // Floating damage numbers: 17 slots * 6 fields = 102 ints
  // Field layout per slot: value(0), x(1), y(2), moveY(3), style(4), rise speed(5)
  public int[] floatingTexts;
  /**
   * Counts drawText calls since setTextAnchor; the spark shows column textFrame / 2 and hides
   * itself at 8.
   */
  public int textFrame;

  // Hit spark effect
  public int[] textAnchor;     // Anchor: [id, posX, posY, frame]
  public boolean textVisible;                // Display flag

  public Sprite() {
    byte[] defaults = {10, 10, 6, 1};
    // The arrays are created once here with the sizes their slot layouts need; reset and loadState
    // clear them in place rather than replacing them.
    stats = new int[4];
    busy = 0;
    waitCounter = 0;
    waitLimit = 0;
    alert = false;
    effects = new int[32];
    hasEffects = false;
    floatingTexts = new int[102];
    textAnchor = new int[4];
    flags = new boolean[4];
    hitBox = new int[4];
    attackBox = new int[4];
    params = new int[4];
  }

  // Resets all fields to default values.
  public final void reset() {
    // Leaves anim null and action -1, so loadState or switchKind must set an animation before
    // setAction or update runs on this sprite again.
    anim = null;
    posX = 0; posY = 0;
    speedX = 0; speedY = 0;
    accelX = 0; accelY = 0;
    actionTimer = 0;
    for (int i = 0; i < 4; i++) { flags[i] = false; hitBox[i] = 0; attackBox[i] = 0; }
    frameIndex = 0;
    frameTimer = 0;
    // frameIndex stays 0 here, not -1; it is the cleared flags[3] above that makes update skip the
    // sprite.
    action = -1;
    sequenceIndex = 0;
    kind = 0;
    attackCounter = -1;
    looping = false;
    finished = false;
    cooldown = 0;
  }

  // Loads sprite from saved data at given offset within the data byte array.
  // Each entity record is 19 bytes long, so the slot is derived from the offset.
  public final void loadState(byte[] srcData, int offset) {
    // Records are packed back to back from offset 0, so for example offset 57 gives slot 3; the
    // loop that loads them must use the same stride.
    slot = offset / 19;
    // Read the entity kind (type). Some kinds are remapped.
    kind = srcData[offset++];
    // Remapping happens before the animation lookup, so World.animations is indexed with the
    // remapped kind and record values 98 and 75 never reach it.
    if (kind == 98) kind = 3;
    if (kind == 75) kind = 7;
    System.out.println("a= " + kind);
    anim = World.animations[kind];
    action = srcData[offset++];
    byte attr = srcData[offset++];
    // Attribute bits: bit 0 = facing left, bit 1 = flipY, bit 3 = active
    flags[0] = (attr & 0x01) != 0;
    flags[1] = (attr & 0x02) != 0;
    flags[2] = (attr & 0x04) != 0;
    flags[3] = (attr & 0x08) != 0;
    drawOffsetX = flags[0] ? -44 : 44;
    // Record layout: byte 0 kind, 1 action, 2 attribute bits, 3 and 4 skipped, 5 and 6
    // params[0..1], 7-8 X, 9-10 Y, 11-12 left limit, 13-14 right limit, 15-16 params[2], 17-18
    // params[3], which makes 19 bytes.
    offset++; // skip two unused bytes
    offset++;
    params[0] = srcData[offset++];
    params[1] = srcData[offset++];
    // Read position (X,Y in world pixels, stored as 24.8 fixed point)
    posX = Game.readUnsignedShortAt(srcData, offset) << 8;
    offset += 2;
    posY = Game.readUnsignedShortAt(srcData, offset) << 8;
    offset += 2;
    // Read patrol limits, stored as 24.8 fixed point
    leftLimit = Game.readUnsignedShortAt(srcData, offset) << 8;
    offset += 2;
    rightLimit = Game.readUnsignedShortAt(srcData, offset) << 8;
    offset += 2;
    // Read two extra shorts
    params[2] = Game.readUnsignedShortAt(srcData, offset);
    offset += 2;
    params[3] = Game.readUnsignedShortAt(srcData, offset);
    // Clear all effects
    for (int i = 0; i < effects.length; i++) {
      effects[i] = 0;
    }
    // Clear all floating text effects
    for (int i = 0; i < floatingTexts.length; i++) {
      floatingTexts[i] = 0;
    }
    // In any reduced asset mode a kind-3 record stays kind 3; otherwise a roll of 0, 1 or 2 turns
    // it into kind 3, 5 or 6. Each switchKind reloads the animation and sets action 0.
    if (kind == 3) {
      if (Game.compactLayout || Game.simpleMode || Game.reducedAssets || Game.minimalAssets) {
        switchKind(3, 0, false);
      } else {
      int variant = Game.random.nextInt(3);
      // Outside story mode, kind-3 records in even slots start inactive, so only odd-slot ones
      // appear.
      if (slot % 2 == 0 && !Game.storyMode) {
        flags[3] = false;
      }
      switch(variant) {
        case 0:
          switchKind(3, 0, false);
          break;
        case 1: 
          switchKind(5, 0, false);
          break;
        case 2:
          switchKind(6, 0, false);
          break;
      }
      }
      
    }
    // Reloads the kind-7 animation and image set and sets action 0, which replaces the record's
    // action.
    if (kind == 7) {
      switchKind(7, 0, false);
    }
    // Slot 0 ignores the record's position and facing and uses Game.startPosition, which
    // interaction action 0 fills before a scene change: [0] nonzero means facing left, [1] and [2]
    // are pixel X and Y.
    if (slot == 0) {
      // Entity[0] is the player character; its position comes from the saved player data
      posX = Game.startPosition[1] << 8;
      posY = Game.startPosition[2] << 8;
      flags[0] = Game.startPosition[0] != 0;
      // Active player 2 turns the slot into kind 17, while players 0 and 1 stay kind 0; either way
      // switchKind reloads the animation and sets action 0.
      if (kind == 0) {
        if (Game.activePlayer == 0) {
          switchKind(0, 0, false);
        } else if (Game.activePlayer == 1) {
          switchKind(0, 0, false);
        } else if (Game.activePlayer == 2) {
          switchKind(17, 0, false);
        }
      }
      System.out.println("Xpos = " + (posX >> 8) + "," + kind);
    }

    // This sprite is the arrival point when warpTarget's hundreds digit equals the tens digit of
    // params[1]. For example, 305 matches params[1] of 30..39.
    if (kind == 1 && action == 3 && Game.warpPending) {
      System.out.println((Game.warpTarget/100) + "," + (params[1] / 10));
      if (Game.warpTarget / 100 == params[1] / 10) {
        // Slots 0 to 4 are all moved onto the arrival point before slot 0 is nudged sideways.
        for (int i = 0; i < 5; i++) {
          World.sprites[i].posX = posX;
          World.sprites[i].posY = posY;
        }
        // The player lands 40 px to the right when the arrival point is left of pixel 240, and 40
        // px to the left otherwise; a point at x = 100 puts the player at x = 140.
        if (World.sprites[0].posX >> 8 < 240) {
          World.sprites[0].posX += (40 << 8);
        } else {
          World.sprites[0].posX -= (40 << 8);
        }
        // When the point lies right of pixel 240 the player is turned via setFacing(true);
        // otherwise this sprite is turned instead.
        if (posX >> 8 > 240) {
          World.sprites[0].setFacing(true);
        } else {
          setFacing(true);
        }
        // An arrival point with params[0] 99 hides itself after placing the player.
        if (params[0] == 99) {
          flags[3] = false; 
        }
        
      }
    }
    // Runs for kinds 3 to 8 after any remapping, so the rolled kinds 5 and 6 also get stats.
    if (kind == 3 || kind == 4 || kind == 5 || kind == 6 || kind == 7 || kind == 8) {
      // Initialize enemy stats
      int att = 0;
      if (Game.currentLevel == 17) {
        att = 1;
      }
      // Because later checks overwrite earlier ones, levels 0 to 10 end with level * 3 plus 0..2,
      // levels 11 and above with level * 2 plus 0..2, and a 0 result (level 0, roll 0) becomes 1.
      // For example, level 4 gives 12..14 and level 17 gives 34..36.
      if (Game.currentLevel <= 20) {
        att = Game.currentLevel * 3 + Math.abs(Game.random.nextInt() % 3);
      }
      if (att == 0) att = 1;
      if (Game.currentLevel >= 11) {
        att = Game.currentLevel * 2 + Math.abs(Game.random.nextInt() % 3);
      }
      params[3] = att;
      // For a rolled level 5: health 60 + 20 * 4 = 140, attack 19 + 16 + 5 = 40, defense 8 + 8 + 5
      // = 21, and health is then doubled to 280 on the last line.
      stats[0] = params[3];
      stats[1] = 60 + 20 * (stats[0] - 1);
      stats[2] = 19 + 4 * (stats[0] - 1) + stats[0];
      stats[3] = 8 + 2 * (stats[0] - 1) + stats[0];
      // Kind 7 gets five times the health and kind 8 four times, each before the final doubling,
      // and both gain 50 attack.
      if (kind == 7) {
        stats[1] = stats[1] * 5;
        stats[2] = stats[2] + 50;
      }
      if (kind == 8) {
        stats[1] = stats[1] * 4;
        stats[2] = stats[2] + 50;
      }
      if (Game.currentLevel >= 17) {
        stats[2] += 30;
      }
      stats[1] = stats[1] * 2;
    }
    // Starts the current action: the record's action byte, or 0 when a switchKind above has
    // already replaced it; bit 0 also loads that action's speed and acceleration.
    setAction(action, 1);
  }

  // Saves sprite state to data at given offset within the data byte array.
  public final void saveState(byte[] dst, int offset) {
    // skip the kind and action bytes
    offset++;
    // Only the attribute byte at offset + 2 is written, so dst must already hold the rest of the
    // record from the level data.
    offset++;
    // write the attribute bits
    {
      // Uses the same bit order that loadState reads, so a save and reload keeps facing, flip,
      // flags[2] and the active bit.
      byte attr = 0;
      if (flags[0]) attr += 0x01;
      if (flags[1]) attr += 0x02;
      if (flags[2]) attr += 0x04;
      if (flags[3]) attr += 0x08;
      dst[offset] = (byte)attr;
    }
  }

  // Draws the sprite relative to the camera and handles frame advancement
  public final void draw(int dx, int dy) {
    // Kinds 0 and below, 4, 11 and 12 are drawn wherever they are; other kinds are skipped when
    // isOnScreen is false, and isOnScreen itself keeps some further kinds.
    if (kind > 0 && kind != 4 && kind != 11 && kind != 12 && !isOnScreen(this)) {
      return;
    }
    // dx and dy are the camera origin in whole pixels, so screen coordinates are world pixels
    // minus the camera.
    int screenX = (posX >> 8) - dx;
    int screenY = (posY >> 8) - dy;
    anim.draw(screenX, screenY, flags[0], flags[1], frameIndex, slot);
    // Draw floating damage numbers and the hit spark
    if (kind != 1 && kind != 12 && kind != 11) {
      drawEffects();
      drawText();
    }
    // Advance current frame sequence
    if (Game.gameState == 7 && !Game.dialogOpen && !Game.sceneChangePending) {
      advanceFrame(false);
      return;
    }
    // Levels 20 and 22 keep animating while the scene is locked
    if (Game.sceneChangePending && (Game.currentLevel == 22 || Game.currentLevel == 20) && !Game.dialogOpen && Game.gameState == 7) {
      advanceFrame(false);
    }
  }

  /**
   * With atcounter false each frame lasts anim.frameCount(action, sequenceIndex) calls: for a
   * count of 3, calls one and two raise frameTimer to 1 and 2, and the third moves to the next
   * frame and resets the timer. With atcounter true the frame moves at once. The return value is
   * the frame id, or -1 when the sprite has no action or the timer is negative.
   */
  private int advanceFrame(boolean atcounter) {
    if (frameIndex == -1) return -1;
    if (frameTimer < 0) return -1;
    if (!atcounter) {
      frameTimer++;
      if (frameTimer < anim.frameCount(action, sequenceIndex)) {
        return frameIndex; // Not yet time to advance
      }
    }
    sequenceIndex++;
        // finished is set whether the sequence wraps or holds; with 4 frames, moving past index 3
        // goes back to 0, or stays at 3 when looping is set.
        if (sequenceIndex >= anim.frameCounts[action]) {
          // Action sequence complete
          if (looping) {
            // Hold on the last frame
            sequenceIndex--;
          } else {
            // Wrap back to the first frame
            sequenceIndex = 0;
          }
          finished = true;
        }
        // Table entries are bytes, so the mask turns ids above 127 back into 128..255.
        frameIndex = anim.frameAt(action, sequenceIndex) & 0xFF;
    frameTimer = 0;
    return frameIndex;
  }

  // Turns toward the held direction key and starts the given action
  private void knockBack(int nextAction, int offsetX) {
    int keys;
    // Mask 0x1010 is the one hasInputZ reads and 0x2040 the one hasInputW reads; with neither
    // held, the facing is left as it is. Unlike setFacing, speeds are not mirrored here, because
    // setAction reloads them with the new facing right after.
    if (((keys = Game.keysHeld) & 0x1010) != 0) {
      flags[0] = true;
      this.drawOffsetX = -offsetX;
    } else if ((keys & 0x2040) != 0) {
      this.drawOffsetX = offsetX;
      flags[0] = false;
    }
    actionTimer = 0;
    setAction(nextAction, 1);
  }

  /**
   * Drives kinds 3, 5 and 6: first contact damage to the focus sprite, then a small state machine
   * over action 0 (patrol and approach), 1 (pause), 2 (attack) and 3 (dying). Most decisions wait
   * for `finished`, which draw sets at the end of each animation cycle.
   */
  private void updateCombat() {
    Sprite target = World.sprites[Game.focusIndex];
    // target.collidesWith(this) tests this enemy's attack box against the focus sprite's body.
    // Damage applies when focus 0 is in any action up to 17, or focus 1 is in action 7.
    if (target.collidesWith(this) && ((Game.focusIndex == 0 && (target.action == 0 || target.action <= 17)) || (Game.focusIndex == 1 && target.action == 7))) {
           // The enemy's attack minus entry 6 of the active player's 9-entry stats block;
           // takeDamage raises a zero or negative result to 1..3.
           target.takeDamage(stats[2] - Game.playerStats[Game.activePlayer*9 + 6], slot);
    }
    // attackRange is the melee reach in pixels and sightRange the wider sight range. Kinds not listed
    // keep 0 for both, unless story step 6 overrides them.
    int attackRange = 0, sightRange = 0;
    // Kind 6 reaches further than it sees (88 against 80), so it can start an attack at a distance
    // where the sight branch would not fire.
    switch(kind) {
      case 3:
      case 4:
      case 5:
      case 7:
      case 8:
      case 24:
        attackRange = 30;
        sightRange = 60;
        break;
      case 6:
        attackRange = 88;
        sightRange = 80;
        break;
    }
    // Applies to every enemy kind on this path, including kinds that would otherwise keep 0 for
    // both ranges.
    if (Game.storyMode && Game.storyStep == 6) {
        attackRange = 48;
        sightRange = 220;
      }
    System.out.println("m_iAct = " + action);
    // Each branch calls pushTarget first, so the focus sprite cannot walk through the enemy in any
    // of these actions.
    switch(action) {
      case 0:
        pushTarget();
        // Past 264 px horizontally (67584 >> 8) the enemy does nothing in this action.
        if (isNear()) {
          actionTimer++;
          // tryAttack returns true when this enemy was just hit, and the rest of this tick's
          // decision is skipped.
          if (!tryAttack(target)) {
            if (this.finished) {
              // With a reach of 30 the enemy also needs actionTimer above 10 before it rolls for
              // an attack; until then it waits without moving on to the other branches.
              if (canAttackPlayer(attackRange, 10) && target.action != 24) {
                if (actionTimer > attackRange/3) {
                  // Random.nextInt() % 10 ranges over -9..9, so this test passes for 13 of those
                  // 19 remainders.
                  if (Game.random.nextInt() % 10 <= 3) {
                    setAction(2, 1);
                  } else {
                    setAction(0, 1);
                  }
                  actionTimer = 0;
                  break;
                } 
                break;
              } else if (isWithinX(sightRange << 8) && isWithinY(0) && isPlayerAttackable() && target.action != 24) {
                // isWithinY(0) means equal posY, so turning toward the target needs the two
                // sprites on exactly the same height.
                if (!isFacingTarget(target)) {
                  setFacing(!flags[0]);
                  break;
                }
              } else if (canMoveForward(flags[0]) || tickWait() || isInRange()){
                // Turns when canMoveForward reports no ground, a wall or the world bound ahead,
                // when the random wait runs out, or at a patrol limit.
                setFacing(!flags[0]);
                setAction(0, 1);
              }
              // Counts finished cycles in action 0; after 7 of them the enemy pauses in action 1
              // with a new random wait.
              attackCounter++;
              if (attackCounter > 6) {
                setAction(1, 1);
                attackCounter = 0;
                randomizeWait();
                break;
              }
            }
          }
        }
        break;
      case 1:
      // Idle
        pushTarget();
        if (isNear()) {
          if (!tryAttack(target)) {
            // A target in reach (with zero vertical slack) ends the pause at once.
            if (canAttackPlayer(attackRange, 0) && target.action != 24) {
              setAction(0, 1);
              break;
            } else if (isWithinX(sightRange << 8) && isWithinY(0) && isPlayerAttackable()) {
              // Inside sight range, every 11th update rolls for an attack, and a target behind the
              // enemy makes it turn and walk.
              attackCounter++;
              if (attackCounter > 10) {
                if (Game.random.nextInt() % 10 <= 3) {
                  setAction(2, 1);
                }
                attackCounter = 0;
              }
              if (!isFacingTarget(target)) {
                setFacing(!flags[0]);
                setAction(0, 1);
                break;
              }
            } else if (canMoveForward(flags[0]) || tickWait() || isInRange()){
              setFacing(!flags[0]);
              setAction(0, 1);
              break;
            }
          }
        }
        break;
      case 2:
      // Attack
        pushTarget();
        // The attack action can still be interrupted by being hit, but it only returns to action 0
        // once its animation finishes.
        tryAttack(target);
        if (finished) {
          setAction(0, 1);
          break;
        }
        break;
      case 3:
      // Dying: deactivate when the animation ends
        if (this.finished) {
          flags[3] = false;
        }
        break;
    }
  }

  /**
   * Drives kinds 7 and 8 in full mode with fixed ranges of 58 px reach and 280 px sight and two
   * attack actions (3 and 4). Action 7 is death, and its end requests the ending scene. Contact
   * damage works as in updateCombat.
   */
  private void updateSpecialCombat() {
    Sprite target = World.sprites[Game.focusIndex];
    // Computed once and reused for the damage test.
    boolean hit = target.collidesWith(this);
    System.out.println("a = " + hit);
    if (hit && ((Game.focusIndex == 0 && (target.action == 0 || target.action <= 17)) || (Game.focusIndex == 1 && target.action == 7))) {
           target.takeDamage(stats[2] - Game.playerStats[Game.activePlayer*9 + 6], slot);
    }
    switch (action) {
      case 0:
        pushTarget();
        // Rolled every update, before checking distance; values range over -9..9.
        int roll = Game.random.nextInt() % 10;
        if (isNear()) {
          actionTimer++;
          if (!tryAttack(target)) {
            if (this.finished) {
              if (canAttackPlayer(58, 10) && target.action != 24) {
                // After more than 19 updates in reach, a roll below 3 picks action 3, a roll of 3
                // to 5 picks action 4, and anything higher restarts action 0.
                if (actionTimer > 19) {
                  if (roll <= 5) {
                    if (roll < 3) {
                     setAction(3, 1); 
                    } else {
                      setAction(4, 1);
                    }
                  }
                  else {
                    setAction(0, 1);
                  }
                  actionTimer = 0;
                  break;
                } 
                break;
              } else if (isWithinX(280 << 8) && isWithinY(0) && isPlayerAttackable() && target.action != 24) {
                if (!isFacingTarget(target)) {
                  setFacing(!flags[0]);
                  break;
                }
              } else if (canMoveForward(flags[0]) || tickWait() || isInRange()){
                setFacing(!flags[0]);
                setAction(0, 1);
              }
              // As in updateCombat, after 7 finished cycles the sprite pauses in action 1.
              attackCounter++;
              if (attackCounter > 6) {
                setAction(1, 1);
                attackCounter = 0;
                randomizeWait();
                break;
              }
            }
          }
        }
        break;
      case 1:
        pushTarget();
        if (isNear()) {
          if (!tryAttack(target)) {
            if (canAttackPlayer(58, 0) && target.action != 24) {
              setAction(0, 1);
              break;
            } else if (isWithinX(280 << 8) && isWithinY(0) && isPlayerAttackable() && target.action != 24) {
              if (!isFacingTarget(target)) {
                setFacing(!flags[0]);
                break;
              }
            } else if (canMoveForward(flags[0]) || tickWait() || isInRange()){
              setFacing(!flags[0]);
              setAction(0, 1);
              break;
            }
          }
        }
        break;
      case 3:
      // Attack
        pushTarget();
        tryAttack(target);
        if (finished) {
          setAction(0, 1);
          break;
        }
        break;
      case 4:
      // Attack
        pushTarget();
        tryAttack(target);
        if (finished) {
          setAction(0, 1);
          break;
        }
        break;
      case 7:
        // Setting both pending flags hands control to the scene change, which reads pendingEnding.
        if (this.finished) {
          flags[3] = false;
          Game.sceneChangePending = true;
          Game.pendingEnding = true;
          setAction(0, 1);
        }
        break;
    }
  }
  /**
   * Runs kind-1 objects, each action being a different trigger: scene exits, warp gates, chained
   * spawn points, party joins and dialog triggers. Actions 1, 2, 7, 8, 9 and 10 have no trigger of
   * their own. Triggers mostly test the focus sprite's position against this one and the player's
   * action, then write Game state for a later scene change.
   */
  private void updateInteraction() {
    Sprite target = World.sprites[Game.focusIndex];
    // For actions outside the listed set, such as 1, 8 and 10, the object sticks to the focus
    // sprite each update; collected pickups become kind 1 action 1 and so follow the focus sprite
    // from then on.
    if (!(action == 0 || action == 3 || action == 6|| action == 2|| action == 9|| action == 5|| action == 4|| action == 7)) {
      posX = target.posX; posY = target.posY;
    } else if (action == 9) {
      // Action 9 follows the sprite whose slot is in params[1], which updateWander sets when a
      // wanderer turns into kind 1.
      posX = World.sprites[params[1]].posX; posY = World.sprites[params[1]].posY;
    }
    switch(action) {
      case 0:
        // Fires when the focus sprite's pixel position is less than 16 px away on both axes and it
        // is in action 0 or 1.
        if ((target.posX >> 8) + 16> (posX >> 8) && (target.posX >> 8) < (posX >> 8) + 16 && (target.posY >> 8) + 16> (posY >> 8) && (target.posY >> 8) < (posY >> 8) + 16 && (target.action == 1 || target.action == 0)) {
          target.setAction(0, 1);
          // These values become the slot 0 facing, X and Y that loadState reads when the next
          // scene loads.
          Game.startPosition[0] = params[1];
          Game.startPosition[1] = params[2];
          Game.startPosition[2] = params[3];
          Game.sceneChangePending = true;
        }
        break;
      case 1:
        break;
      case 2:
        break;
      case 3:
        // Objects at or left of pixel 240 are turned on every update.
        if (posX >> 8 <= 240) {
          setFacing(true);
        }
        if (Game.storyMode) {
          // In story mode the test only checks that the focus sprite is not far left of or below
          // the gate, which is a looser test than the 16 px box used below.
          if (((target.posX >> 8) + 16> (posX >> 8) && (target.posY >> 8) < (posY >> 8) + 16) && ((World.sprites[0].action == 0) || (World.sprites[0].action == 1)) && target.kind == 0 && params[0] != 99) {
            Game.warpPending = true;
            Game.warpTarget = params[0];
            // The warp code is params[0] plus 100 times the last digit of params[1]: params[0] 5
            // and params[1] 23 give 305, which loadState matches against arrival points whose
            // params[1] is 30..39.
            Game.warpTarget += ((params[1] % 10) * 100);
            // Slot 2 is hidden and the player is put on the gate before the scene change.
            World.sprites[2].flags[3] = false;
            World.sprites[0].posX = posX;
            World.sprites[0].posY = posY;
            Game.sceneChangePending = true;
          }
          break;
        }
        if (((target.posX >> 8) + 16> (posX >> 8) && (target.posX >> 8) < (posX >> 8) + 16 )&& ((target.posY >> 8) + 16> (posY >> 8)) && ((target.posY >> 8) < (posY >> 8) + 16) && ((World.sprites[0].action == 0) || (World.sprites[0].action == 1)) && target.kind == 0 && params[0] != 99) {
          Game.warpPending = true;
          System.out.println("cccccc  = " + Game.warpTarget);
          Game.warpTarget = params[0];
          Game.warpTarget += ((params[1] % 10) * 100);
          World.sprites[2].flags[3] = false;
          World.sprites[0].posX = posX;
          World.sprites[0].posY = posY;
          Game.sceneChangePending = true;
        }
        break;
      case 4:
        // Action-4 objects form a chain by slot. params[1] 0 sets activeSpawn to slot+1. params[1]
        // 1 hands it back to slot−1 after 11 updates without chainHeld, and marks that slot's
        // params[2].
        if (params[1] == 0) {
          // params[2] 1 is set by the next slot when it hands the chain back; this slot then
          // clears activeSpawn once chainHeld is false.
          if (params[2] == 1) {
            if (!Game.chainHeld) {
              Game.activeSpawn = 0;
            }
            break;
          }
       // Fires when the focus sprite is right of this object and not below it while the player
       // stands or moves; the player is put into action 0.
       if (target.posX > posX && target.posY <= (posY) && (World.sprites[0].action==0 || World.sprites[0].action==1))
   {
    World.sprites[0].setAction(0, 1);
    Game.activeSpawn = slot+1;
    break;
   }
        } else if (params[1] == 1 && Game.activeSpawn == slot) {
          // Counts only updates in which chainHeld is false; on the 11th it gives activeSpawn back
          // to the previous slot and hides itself.
          if (!Game.chainHeld) {
            actionTimer++;
            if (actionTimer > 10) {
              Game.activeSpawn = slot - 1;
              World.sprites[slot-1].params[2] = 1;
              actionTimer = 0;
              flags[3] = false;
              break;
            }
          }
        }
        break;
      case 5:
        // Fires once: both flags are cleared after the call, so the object stops updating.
        if (target.posX > posX && target.posY <= (posY) && (World.sprites[0].action==0 || World.sprites[0].action==1))
        {
          World.sprites[0].setAction(0, 1);
          // Passes params[0] and this slot to Game.selectParty, then opens dialog params[1].
          Game.selectParty(params[0], slot);
          Game.showDialog(params[1]);
          flags[2] = false;
          flags[3] = false;
          break;
        }
        break;
      case 6:
        // Unlike action 5 this does not check the player's action, so any position right of and
        // not below the object triggers it.
        if (target.posX > posX && target.posY <= (posY)) {
            Game.showDialog(params[0]);
            flags[2] = false;
            flags[3] = false;
          // Dialog 1 also clears params[0] of the next slot, which changes what that object will
          // show.
          if (params[0] == 1) {
            World.sprites[slot + 1].params[0] = 0;
          }
        }
        break;
      case 7:
        break;
      case 8:
        break;
      case 9:
        break;
      case 10:
        break;
    }
  }
  /**
   * Runs kind-2 sprites, which the player's skill in updateIdle creates. Each time action 0
   * finishes, the sprite restarts it and counts the cycle. Once its pixel X is outside the
   * camera's horizontal range, it returns the player to action 0 and turns itself into kind 1
   * action 9.
   */
  private void updateWander() {
    switch(action) {
      case 0:
        if (this.finished) {
          setAction(0, 1);
          stepCounter++;
          System.out.println("===++++" + stepCounter);
          // The range checked is [cameraX, cameraX + screenWidth] in pixels.
          if (posX >> 8 > World.cameraX + Game.screenWidth || posX >> 8 < World.cameraX) {
          World.sprites[0].setAction(0, 1);
          // As kind 1 action 9 the sprite then follows World.sprites[params[1]] in
          // updateInteraction.
          switchKind(1, 9, false);
          stepCounter = 0;
          break;
          }
        }
        break;
    }
  }

  /**
   * Player state machine for kinds 0 and 17. Input helpers return false while a dialog is open or
   * a scene change is pending (the Y check is gated by screenStep instead), so input is ignored
   * during those. Action 0 stands and reads input, action 1 moves, 2 to 5 form the sequence
   * started by the Y input, 4 falls, 6 and 7 come from the X input, 8 is the skill, 9 and 10 are
   * started by takeDamage, and 10 to 13 run when health is gone.
   */
  private void updateIdle() {
    switch(action) {
      case 0:
        // 140 << 10 equals 560 << 8, so this fires once the player is past pixel 560 and at or
        // below pixel 330; the camera is fixed at 560 and sprites 6 to 14 are lined up at y 335.
        if (Game.storyMode && Game.storyStep == 5 && World.sprites[0].posX > 140 << 10 && World.sprites[0].posY >= 330 << 8) {
          World.cameraX = 560;
          World.clampCamera(-1, -1);
          Game.storyStep++;
          Game.showDialog(14);
          World.sprites[0].setAction(0, 1);
          World.sprites[0].setFacing(false);
          for (int i = 6; i < 15; i++) {
            World.sprites[i].posY=335 << 8;
          }
        }
        // Mask 0x3050 covers both direction masks, so this reads either direction; which key state
        // it reads depends on the argument as the helper defines.
        if (hasAnyInput(true)) {
            if (Game.storyMode) {
              // In story mode a direction at step 1 or step 0 raises a static trigger flag, and at
              // step 6 all input is ignored.
              if (hasInputZ(false) && Game.storyStep == 1) {
                triggerA = true;
              } else if (hasInputW(false) && Game.storyStep == 0) {
                triggerB = true;
              } else if (Game.storyStep == 6) {
                return;
              }
            }
            // The direction must be seen on 3 updates in a row before knockBack starts action 1
            // facing that way.
            if (++actionTimer > 2) {
                knockBack(1, 44);
                attackCounter = 0;
                break;
            }
        }
        // The opposite key state of the same mask turns the player at once and restarts the
        // current action without waiting.
        if (hasAnyInput(false)) {
            if (Game.storyMode) {
              if (!hasInputZ(false) || Game.storyStep != 1) {
                if (!hasInputW(false) || Game.storyStep != 0) {
                  if (Game.storyStep == 6) {
                    return;
                  }
                }
              }
            }
            // hasInputZ(true) decides left against right.
            setFacing(hasInputZ(true));
            setAction(action, 1);
            attackCounter = 0;
            break;
        } else if (hasInputX(false) && topTile != -1 && Game.gameState != 94) {
            if (Game.storyMode) {
              if (Game.storyStep == 6) {
                return;
              }
            }
            setAction(6, 1);
        } else if (hasInputY(true)) {
            if (Game.storyMode) {
              if (Game.storyStep == 2) {
                triggerC = true;
              } else if (Game.storyStep == 6) {
                return;
              }
            }
            setAction(2, 1);
        } else if (hasInputV(false) && Game.playerStats[Game.activePlayer*9 + 3] >= (Game.playerStats[Game.activePlayer*9 + 4] >> 1)) {
          if (Game.storyMode) {
            if (Game.storyStep != 6) {
              break;
            }
            Game.storyStep++;
          }
          // Spend mana and spawn three kind-2 sprites beside the player
          Game.playerStats[Game.activePlayer*9 + 3] = Game.playerStats[Game.activePlayer*9 + 3] - (Game.playerStats[Game.activePlayer*9 + 4] / 3);
          World.sprites[0].setAction(8, 1);
          // The three following slots become kind 2 facing the player; 5 << 10 is 20 px, so the
          // second is placed 20 px higher and the third 20 px lower.
          World.sprites[slot + 1].flags[0] = World.sprites[0].flags[0];
          World.sprites[slot + 1].switchKind(2, 0, false);
          World.sprites[slot + 2].flags[0] = World.sprites[0].flags[0];
          World.sprites[slot + 2].switchKind(2, 0, false);
          World.sprites[slot + 2].posY -= 5 << 10;
          World.sprites[slot + 3].flags[0] = World.sprites[0].flags[0];
          World.sprites[slot + 3].switchKind(2, 0, false);
          World.sprites[slot + 3].posY += 5 << 10;
        }
        // With fallState 0 and none of tile types 0, 3, 4, 5 or 6 below, the player starts action
        // 4.
        if (fallState == 0 && bottomTile != 4 && bottomTile != 3 && bottomTile != 5 && bottomTile != 6 && bottomTile != 0) {
            setAction(4, 1);
        }
        break;
      case 1:
        // Holding a direction keeps action 1 and counts the updates; releasing it returns to
        // action 0.
        if (hasAnyInput(true)) {
            attackCounter++;
            if (Game.storyMode && Game.storyStep == 5 && World.sprites[0].posX > 140 << 10 && World.sprites[0].posY >= 330 << 8 ) {
              World.cameraX = 560;
              World.clampCamera(-1, -1);
              Game.storyStep++;
              Game.showDialog(14);
              World.sprites[0].setAction(0, 1);
              World.sprites[0].setFacing(false);
              for (int i = 6; i < 15; i++) {
                World.sprites[i].posY=335 << 8;
              }
            }
        } else {
            setAction(0, 1);
        }
        // Unlike action 0, tile 0 below does start the fall here, and any alerted kind-9 sprite
        // stops the fall.
        if (fallState == 0 && bottomTile != 4 && bottomTile != 3 && bottomTile != 5 && bottomTile != 6 && !hasAlertedAllly()) {
            setAction(4, 1);
        }
        break;
      case 2:
        // The same check runs in actions 2, 3 and 4: one more Y press restarts action 2, and busy
        // blocks further presses until action 5 ends. At story step 4 that press also spawns a
        // group.
        if (hasInputY(true) && busy == 0) {
          if (Game.storyStep == 4) {
            Game.storyStep++;
            World.spawnGroup();
          }
          busy = 1;
          setAction(2, 1);
          return;
        }
        // Action 2 moves to 3 when its animation finishes, and 3 moves to 4.
        if (finished) {
            setAction(3, 1);
        }
        break;
      case 3:
        if (hasInputY(true) && busy == 0) {
          if (Game.storyStep == 4) {
            Game.storyStep++;
            World.spawnGroup();
          }
          busy = 1;
          setAction(2, 1);
          return;
        }
        if (finished) {
            setAction(4, 1);
        }
        break;
      case 4:
        if (hasInputY(true) && busy == 0) {
          if (Game.storyStep == 4) {
            Game.storyStep++;
            World.spawnGroup();
          }
          busy = 1;
          setAction(2, 1);
          return;
        }

        // Action 4 ends on the first update with a floor or slope tile type below.
        if (bottomTile == 3 || bottomTile == 4 || bottomTile == 5 || bottomTile == 6) {
          System.out.println("ddddd");
            setAction(5, 1);
        }
        break;
      case 5:
        // Clearing busy here allows the next repeat; a triggerC raised at story step 2 advances
        // the story and opens dialog 10.
        if (this.finished) {
            setAction(0, 1);
            busy=0;
            if (triggerC && Game.storyStep == 2) {
            triggerC = false;
            Game.storyStep++;
            Game.showDialog(10);
          }
        }
        break;
      case 6:
        // A second X press more than one update into action 6 queues action 7 for when action 6
        // finishes.
        if (hasInputX(false) && actionTimer > 1) {
            triggered = true;
            actionTimer = 0;
        }
        actionTimer++;
        if (this.finished) {
            if (triggered) {
                setAction(7, 1);
                triggered = false;
                break;
            }
            setAction(0, 1);
        }
        break;
      case 7:
        if (this.finished) {
            setAction(0, 1);
        }
        break;
      case 9:
        if (this.finished) {
            setAction(0, 1);
        }
        break;
      case 10:
        // Full mode runs 10, 11, 12 and 13 in turn; the reduced modes go from 10 straight to 13.
        if (!Game.compactLayout && !Game.simpleMode && !Game.reducedAssets && !Game.minimalAssets) {
          if (this.finished) {
            setAction((action + 1), 1);
          }
        } else if (this.finished) {
          setAction(13, 1);
        }
        break;
      case 11:
        if (this.finished) {
            setAction((action + 1), 1);
        }
        break;
      case 12:
        // Action 12 waits for ground instead of the end of the animation.
        if (bottomTile == 3 || bottomTile == 4 || bottomTile == 5 || bottomTile == 6) {
            setAction((action + 1), 1);
        }
        break;
      case 13:
        // Action 13 holds the player until a menu reset is requested for zero health.
        if (Game.playerStats[Game.activePlayer*9 + 1] <= 0) {
          Game.requestMenuReset();
        }
        break;
    }
    // Publish the hit point in front of the player while standing on ground
    if (bottomTile == 3 || bottomTile == 4 || bottomTile == 5 || bottomTile == 6) {
      // 14 px is added when flags[0] is set and subtracted otherwise, in 24.8 fixed point; the
      // actions that return early skip this.
      Game.hitPointX = posX + ((flags[0] ? 14 : -14) << 8);
      Game.hitPointY = posY;
    }
  }

  /**
   * Enemies count finished cycles in it; the player's input handling clears it. reset sets it to
   * -1.
   */
  public int attackCounter;        // General-purpose counter (attack cycle counter for enemies)
  /**
   * Read in updateIdle as a precondition for starting the fall.
   */
  public int fallState;            // Starts the fall action when 0 and nothing is below
  /**
   * These flags are static, so they are shared by every sprite and keep their value between
   * levels; updateIdle sets them.
   */
  public static boolean triggerA = false;
  public static boolean triggerB = false;
  public static boolean triggerC = false;
  public boolean dropped = false;
  /**
   * Set when X is pressed again during action 6, and cleared when action 7 starts.
   */
  public boolean triggered;            // Follow-up action requested during action 6
  /**
   * The listed kinds count as visible wherever they are. Other sprites count when their pixel body
   * box overlaps the camera rectangle widened by 100 px on each side; with cameraX 0 and
   * screenWidth 240 the horizontal window is -100..340.
   */
  private static boolean isOnScreen(Sprite sprite) {
    if (sprite.kind == 7 || sprite.kind == 12 || sprite.kind == 11 || sprite.kind == 13 || sprite.kind == 14 || sprite.kind == 24 || sprite.kind == 25 || sprite.kind == 30) {
      return true;
    }
    if ((sprite.posX >> 8) + sprite.hitBox[0] <= World.cameraX + Game.screenWidth + 100 && (sprite.posX >> 8) + sprite.hitBox[2] >= World.cameraX - 100
      &&
      (sprite.posY >> 8) + sprite.hitBox[1] <= World.cameraY + Game.screenHeight + 100 && (sprite.posY >> 8) + sprite.hitBox[3] >= World.cameraY - 100) {
      return true;
    }
    return false;
  }
  /**
   * Runs one tick and returns false when the sprite is inactive, has no action, or is a culled
   * kind 1 or above; those sprites freeze in place. Otherwise it moves the sprite, applies
   * acceleration and runs the behavior for its kind.
   */
  public final boolean update() {
    // This runs before the active check, so an inactive sprite's immunity still counts down.
    if (invulnTimer > 0) invulnTimer--;
    // Check if entity is marked for deletion
    if (!flags[3]) {
      return false;
    }
    // setAction(-1) leaves frameIndex at -1, which stops the sprite here as well as in
    // advanceFrame.
    if (frameIndex == -1) {
      return false;
    }


    if (kind >= 1) {
      if (!isOnScreen(this)) return false;
    }
    if (cooldown > 0) cooldown--;
    // Kinds 10, 15, 16, 26 and any value outside 0..31 fall to the default case and are never
    // moved.
    switch (kind) {
      case 0:
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
      case 9:

      case 11:
      case 12:
      case 13:
      case 14:

      case 17:

      case 18:
      case 19:
      case 20:
      case 21:
      case 22:
      case 23:

      case 24:
      case 25:

      case 27:
      case 28:
      case 29:
      case 30:
      case 31:
        moveStep(false);
        break;
      default:
    }

    // Apply acceleration to velocity (24.8 fixed-point arithmetic)
    speedX += accelX;
    // Acceleration is added after the move, so the new speed takes effect on the next update.
    speedY += accelY;

    // Vertical velocity cap (terminal velocity)
    if (speedY > 0x1000) {
      // 0x1000 is 16 px per update in 24.8 fixed point; only downward speed is capped.
      speedY = 0x1000;
    }
    // The two dispatch branches match except that only full mode runs updateSpecialCombat, so in
    // the reduced modes kinds 7 and 8 move but make no decisions.
    if (!Game.compactLayout && !Game.simpleMode && !Game.reducedAssets && !Game.minimalAssets) {
      switch (kind) {
        case 0:
        case 17:
          updateIdle();
          break;
        case 1:
          updateInteraction();
          break;
        case 2:
          updateWander();
          break;
        case 3:
        case 5:
        case 6:
          // In story mode these enemies stand still until storyStep reaches 3.
          if (Game.storyMode) {
            if (Game.storyStep >= 3) {
              updateCombat();
              break;
            }
            break;
          }
          updateCombat();
          break;
        case 4:
            // pushTarget returns true when the focus sprite overlapped this pickup and was pushed
            // out, which counts as touching it.
            if (pushTarget()) {
          // Pickup touched by the player
          if (action == 0) {
            // Action 0 gives 20 to entry 1, capped at entry 2, so 95 of 100 becomes 100; other
            // actions give 60 to entry 3, capped at entry 4.
            Game.pickupCount++;
            Game.playerStats[Game.activePlayer*9 + 1] = Game.playerStats[Game.activePlayer*9 + 1] + 20;
            if (Game.playerStats[Game.activePlayer*9 + 1] > Game.playerStats[Game.activePlayer*9 + 2]) {
              Game.playerStats[Game.activePlayer*9 + 1] = Game.playerStats[Game.activePlayer*9 + 2];
            }
          } else {
            Game.pickupCount++;
            Game.playerStats[Game.activePlayer*9 + 3] = Game.playerStats[Game.activePlayer*9 + 3] + 60;
            if (Game.playerStats[Game.activePlayer*9 + 3] > Game.playerStats[Game.activePlayer*9 + 4]) {
              Game.playerStats[Game.activePlayer*9 + 3] = Game.playerStats[Game.activePlayer*9 + 4];
            }
          }
          // The pickup becomes kind 1 action 1, which stops it from being collected again.
          switchKind(1, 1, false);
          // Check collection requirement
          if (Game.storyMode && Game.storyStep == 7) {
            // Step 7 advances on the pickup that brings pickupCount to exactly 2.
            if (Game.pickupCount == 2) {
              Game.storyStep++;
              Game.showDialog(16);
              Game.pickupCount = 0;
              World.spawnGroup();
            }

          }
        }
          break;

        case 7:
        case 8:
          updateSpecialCombat();
          break;
      }
    } else {
      switch (kind) {
        case 0:
        case 17:
          updateIdle();
          break;
        case 1:
          updateInteraction();
          break;
        case 2:
          updateWander();
          break;
        case 3:
        case 5:
        case 6:
          if (Game.storyMode) {
            if (Game.storyStep >= 3) {
              updateCombat();
              break;
            }
            break;
          }
          updateCombat();
          break;
        case 4:
            if (pushTarget()) {
          // Pickup touched by the player
          if (action == 0) {
            Game.pickupCount++;
            Game.playerStats[Game.activePlayer*9 + 1] = Game.playerStats[Game.activePlayer*9 + 1] + 20;
            if (Game.playerStats[Game.activePlayer*9 + 1] > Game.playerStats[Game.activePlayer*9 + 2]) {
              Game.playerStats[Game.activePlayer*9 + 1] = Game.playerStats[Game.activePlayer*9 + 2];
            }
          } else {
            Game.pickupCount++;
            Game.playerStats[Game.activePlayer*9 + 3] = Game.playerStats[Game.activePlayer*9 + 3] + 60;
            if (Game.playerStats[Game.activePlayer*9 + 3] > Game.playerStats[Game.activePlayer*9 + 4]) {
              Game.playerStats[Game.activePlayer*9 + 3] = Game.playerStats[Game.activePlayer*9 + 4];
            }
          }
          switchKind(1, 1, false);
          // Check collection requirement
          if (Game.storyMode && Game.storyStep == 7) {
            if (Game.pickupCount == 2) {
              Game.storyStep++;
              Game.showDialog(16);
              Game.pickupCount = 0;
              World.spawnGroup();
            }

          }
        }
          break;

      }
    }

    return true;
  }

  /**
   * Moves the sprite by its speed, cut into substeps small enough that no step covers a whole
   * tile, and stops each axis at the first wall or floor. Afterwards it probes the sides it did
   * not move toward, so the tile fields describe every side. With alwaysMove false a motionless
   * sprite returns false at once, and the tile fields keep their values from the last move.
   */
  private boolean moveStep(boolean alwaysMove) {
    boolean blockedX = false;
    boolean blockedY = false;
    if (!alwaysMove && speedX == 0 && speedY == 0) {
      return false; // No movement
    }
    // Calculate substeps based on maximum movement distance in tiles
    int substeps = Math.max(Math.abs(speedX / Game.tileWidth) >> 8, Math.abs(speedY / Game.tileHeight) >> 8) + 1;
    // Distribute velocity across substeps
    int speedXStep = speedX / substeps;
    // Each step covers less than a tile: with tileWidth 16 and speedX 0x1000 (16 px), 4096 / 16 =
    // 256 and 256 >> 8 = 1, so there are 2 substeps of 8 px. Any remainder of the division is
    // dropped.
    int speedYStep = speedY / substeps;
    // Reset collision tiles for this frame
    rightTile = -1;
    leftTile = -1;
    topTile = -1;
    bottomTile = -1;
    // Stop horizontal movement at edges, walls and world bounds
    if (!(kind == 0 || kind == 1 || kind == 2 || kind == 9 || kind == 13 || kind == 18 || kind == 17 || kind == 20
        || kind == 16 || kind == 23)) {
      // Only kinds outside the list above stop here at a cliff edge (while not moving vertically),
      // a wall or the world bound; the listed kinds, including the player, can walk off edges.
      if ((!hasGroundAhead(speedXStep > 0) && speedYStep == 0) || isBlockedAhead(speedXStep > 0)
          || isPastBound((posX >> 8), speedXStep > 0)) {
        speedXStep = 0;
      }
      // Patrol limits only apply when both are set, and they only cancel movement that points
      // further outside the range.
      if (leftLimit > 0 && rightLimit > 0) {
        if (posX < leftLimit && speedXStep < 0) {
          speedXStep = 0;
        }
        if (posX > rightLimit && speedXStep > 0) {
          speedXStep = 0;
        }
      }
    }
    // Move through substeps, checking collisions each iteration
    for (int iStep = 0; iStep < substeps; iStep++) {
      // Advance X position
      posX += speedXStep;

      // Check horizontal collision
      if (speedX != 0) {
        // checkHorizontalTiles snaps posX flush against the wall, and the zeroed step keeps the
        // remaining substeps from moving into it.
        if (speedX > 0) {
          blockedX = checkHorizontalTiles(1, false);
        } else {
          blockedX = checkHorizontalTiles(-1, false);
        }
        if (blockedX) {
          // Hit a wall - stop horizontal movement
          speedXStep = 0;
        }
      }

      // Advance Y position
      posY += speedYStep;

      // Check vertical collision
      if (speedY != 0) {
        if (speedY > 0) {
          // A landing snaps posY onto the floor; a slope landing reports false, so vertical motion
          // continues on slopes.
          blockedY = checkVerticalTiles(1, false);
        } else {
          blockedY = checkVerticalTiles(-1, false);
        }
        if (blockedY) {
          // Hit ground/ceiling --stop vertical movement
          speedYStep = 0;
        }
      }
    }

    // Reset gravity if we've stopped vertical movement
    if (speedYStep == 0) {
      // speedYStep is also 0 when |speedY| is smaller than the substep count, so such a small
      // vertical speed is cleared as well. Gravity is cut only after downward motion, and
      // setAction reloads it with the next action.
      if (speedY > 0) {
        accelY = 0;
      }
      speedY = 0;
    }

    // Detect surface tiles for AI decision-making (fallback checks)
    // Only do this if we didn't already hit something
    if (leftTile == -1 && speedX <= 0) {
      // The probes run with tmp true, which records the adjacent tile type and can still snap posX
      // or posY against a wall right beside the sprite.
      checkHorizontalTiles(-1, true); // Check for left surface
    }
    if (rightTile == -1 && speedX >= 0) {
      checkHorizontalTiles(1, true); // Check for right surface
    }
    if (topTile == -1 && speedY <= 0) {
      checkVerticalTiles(-1, true); // Check for ceiling
    }
    if (bottomTile == -1 && speedY >= 0) {
      checkVerticalTiles(1, true); // Check for floor
    }

    return true;
  }

  // pressed=true checks one key state, pressed=false the other
  private static boolean hasInputX(boolean pressed) {
    // Reads mask 0x4020; pressed true reads keysHeld and false reads keysJustPressed.
    if (!Game.dialogOpen && !Game.sceneChangePending) {
      if (((pressed ? Game.keysHeld : Game.keysJustPressed) & 0x4020) != 0) {
               return true;
      }
      return false;
    }
    return false;
  }
  private static boolean hasInputY(boolean pressed) {
    // This check is gated by screenStep instead of sceneChangePending.
    if (Game.screenStep != -1 && !Game.dialogOpen) {
      // For this check and for Z, W and V, pressed true reads keysJustPressed. For X and
      // hasAnyInput, pressed true reads keysHeld.
      if (((pressed ? Game.keysJustPressed : Game.keysHeld) & 0x404) != 0) {
               return true;
      }
      return false;
    }
    return false;
  }
  private static boolean hasInputZ(boolean pressed) {
    if (!Game.dialogOpen && !Game.sceneChangePending) {
      if (((pressed ? Game.keysJustPressed : Game.keysHeld) & 0x1010) != 0) {
               return true;
      }
      return false;
    }
    return false;
  }
  /**
   * 0x3050 is the union of the masks read by hasInputZ (0x1010) and hasInputW (0x2040).
   */
  private static boolean hasAnyInput(boolean pressed) {
    if (!Game.dialogOpen && !Game.sceneChangePending) {
      if (((pressed ? Game.keysHeld : Game.keysJustPressed) & 0x3050) != 0) {
               return true;
      }
      return false;
    }
    return false;
  }
  private static boolean hasInputW(boolean pressed) {
    if (!Game.dialogOpen && !Game.sceneChangePending) {
      if (((pressed ? Game.keysJustPressed : Game.keysHeld) & 0x2040) != 0) {
               return true;
      }
      return false;
    }
    return false;
  }
  /**
   * Reads only bit 0 of the key state.
   */
  private static boolean hasInputV(boolean pressed) {
    if (!Game.dialogOpen && !Game.sceneChangePending) {
      if (((pressed ? Game.keysJustPressed : Game.keysHeld) & 1) != 0) {
               return true;
      }
      return false;
    }
    return false;
  }

  /**
   * Mirrors the horizontal speed, acceleration, draw offset and body box in one step, so a sprite
   * walking right at 512 moves left at -512; calling it with the current facing changes nothing.
   */
  private void setFacing(boolean derivedLeft) {
    if (flags[0] == derivedLeft) return;
    flags[0] = derivedLeft;
    speedX = -speedX;
    accelX = -accelX;
    drawOffsetX = -drawOffsetX;
    computeHitBox();
  }

  // Starts an action; bit 0 of shiftAttr loads the action's initial speed and acceleration
  public final void setAction(int type, int shiftAttr) {
      // Clearing finished first lets callers restart the same action and wait for a fresh end of
      // the animation.
      finished = false;

    this.action = type;
    // Action -1 clears the frame and the sequence, and computeHitBox then zeroes the body box, so
    // the sprite stops updating and no longer collides.
    if (action == -1) {
      frameIndex = -1;
      sequenceIndex = -1;
      computeHitBox();
      return;
    }

    sequenceIndex = 0;
    frameTimer = 0;

    // The raw frame id is stored here and masked to 0..255 by computeHitBox.
    frameIndex = anim.frameAt(action, sequenceIndex);
    looping = false;
    computeHitBox();

    // anim.offsets holds four values per action: speed X, speed Y, accel X, accel Y; action 2
    // reads entries 8 to 11. With bit 0 clear the sprite keeps its current motion.
    if ((shiftAttr & 1) > 0) {
      // Horizontal speed, negated when facing left
      speedX = anim.offsets[action*4 + 0];
      if (flags[0]) speedX = -speedX;

      // Vertical speed, negated when flipped vertically or forced
      speedY = anim.offsets[action*4 + 1];
      if (flags[1] || forceFlip) speedY = -speedY;

      // Horizontal acceleration, negated when facing left
      accelX = anim.offsets[action*4 + 2];
      if (flags[0]) accelX = -accelX;

      // Vertical acceleration, negated when flipped vertically
      accelY = anim.offsets[action*4 + 3];
      if (flags[1]) accelY = -accelY;
    }
  }

  // Compute collision box [minX, minY, maxX, maxY] for the current frame.
  private int[] computeHitBox() {
    // Zeroing first leaves box [0,0,0,0] when there is no frame or no box data, and overlapsBox
    // treats a zero-width box as no hit.
    for (int i = 0; i < 4; i++) hitBox[i] = 0;
    byte[] box = anim.boxData;
    if (frameIndex == -1 || box == null) {
      return hitBox;
    }
    frameIndex &= 0xFF;
    hitBox[1] = box[frameIndex * 8 + 1];
    hitBox[3] = box[frameIndex * 8 + 3];
    // boxData holds 8 bytes per frame, bytes 0 to 3 for the body and 4 to 7 for the attack box.
    // Facing left mirrors the X range, so -6..10 becomes -10..6; Y is never mirrored, even when
    // flags[1] is set.
    if (flags[0]) { // Flipped
      hitBox[0] = (byte) -box[frameIndex * 8 + 2];
      hitBox[2] = (byte) -box[frameIndex * 8 + 0];
    }
    else {
      hitBox[0] = box[frameIndex * 8 + 0];
      hitBox[2] = box[frameIndex * 8 + 2];
    }
    return hitBox;
  }

  // Compute attack box for the current frame.
  private int[] computeAttackBox() {
    // Reads the attack bytes 4 to 7 of the same 8-byte frame entry that computeHitBox uses.
    byte[] box = anim.boxData;
    for (int i = 0; i < 4; i++) attackBox[i] = 0;
    if (frameIndex == -1 || box == null) {
      return attackBox;
    }
    // Attackbox is stored at offset +4 from bound box in the anim array
    box[frameIndex * 8 + 4 + 1] &= 0xFF;
    box[frameIndex * 8 + 4 + 3] &= 0xFF;
    if (box[frameIndex * 8 + 4 + 2] > 0) box[frameIndex * 8 + 4 + 2] &= 0xFF;
    if (box[frameIndex * 8 + 4 + 0] > 0) box[frameIndex * 8 + 4 + 0] &= 0xFF;
    // A frame with all-zero attack bytes yields a zero-width box, which overlapsBox reports as no
    // hit.
    attackBox[1] = box[frameIndex * 8 + 4 + 1];
    attackBox[3] = box[frameIndex * 8 + 4 + 3];
    if (flags[0]) { // Flipped
      attackBox[0] = -box[frameIndex * 8 + 4 + 2];
      attackBox[2] = -box[frameIndex * 8 + 4 + 0];
    }
    else {
      attackBox[0] = box[frameIndex * 8 + 4 + 0];
      attackBox[2] = box[frameIndex * 8 + 4 + 2];
    }
    return attackBox;
  }

  // Check if this entity's bounding box overlaps with the target's attack box.
  public final boolean collidesWith(Sprite target) {
    // Tests the target's attack box against this sprite's body; callers write
    // victim.collidesWith(attacker).
    int[] atkBox = target.computeAttackBox();
    return overlapsBox(target.posX, target.posY, atkBox, 0);
  }

  // Entity's bounding box overlaps with a box placed at (posX, posY).
  // margin widens this entity's bounding box on every side.
  private boolean overlapsBox(int posX, int posY, int[] box, int margin) {
    // A zero-width box means no attack on this frame, and the test ends before the body box is
    // read.
    if (box[0] == box[2]) {
      return false;
    }
    int[] bound = getHitBox();
    // The other sprite's offset from this one, in whole pixels. With this sprite at 100 with body
    // -8..8 and an attacker at 120 with attack box -14..-2: x1 = 20, 6 <= 8 and 18 >= -8, so they
    // overlap on X. Edges that touch count as overlap.
    int x1=(posX - this.posX) >> 8, y1=(posY - this.posY) >> 8;
    if (x1 + box[0] <= bound[2] + margin && y1 + box[1] <= bound[3] + margin
      && x1 + box[2] >= bound[0] - margin && y1 + box[3] >= bound[1] - margin)
        return true;
    return false;
  }

  // Returns the bounding box, computing it if it is missing.
  private int[] getHitBox() {
    // The constructor allocates hitBox, so normally the stored box from the last setAction or
    // setFacing is returned as is.
    if (hitBox == null) {
      return computeHitBox();
    }
    return hitBox;
  }

  /**
   * Damages this sprite; attackerSlot is the slot of the sprite that hit it. The kind 22/24 exit
   * looks at the focused sprite, not this one.
   */
  private void takeDamage(int damage, int attackerSlot) {
    // Called on the focus sprite by an enemy's contact test, so `this` is the victim and the focus
    // sprite is also what the kind 22/24 test looks at.
    Sprite target = World.sprites[Game.focusIndex];
    Sprite attacker = World.sprites[attackerSlot];
    // A hit starts 4 updates of immunity before the kind test, so even a hit that is ignored
    // blocks the next ones.
    if (invulnTimer != 0) { return; }
    invulnTimer = 4;
    
    if (target.kind == 22 || target.kind == 24) {
      return;
    }
    if (damage <= 0) {
      // nextInt() % 3 is -2..2, so this gives -1..3, and the next check lifts 0 and -1 to 1: a
      // weak hit does 1 to 3.
      damage = 1 + Game.random.nextInt() % 3;
      if (damage <= 0) {
        damage = 1;
      }
    }
    if (Game.loadedFlag) { damage = 1; }
    // In story mode health is never lowered, but the hurt reaction below still plays.
    if (!Game.storyMode) {
      Game.playerStats[Game.activePlayer*9 + 1] = Game.playerStats[Game.activePlayer*9 + 1] - damage;
    }
    System.out.println("Nh\u00e2n v\u1eadt ch\u00ednh b\u1ecb t\u1ea5n c\u00f4ng" + damage+ "," + attacker.action);
    // Both outcomes switch to kind 0, so a kind-17 player shown as hurt reloads the kind-0
    // animation; action 9 is the hurt reaction and action 10 starts the defeat sequence that
    // updateIdle runs.
    if (Game.playerStats[Game.activePlayer*9 + 1] > 0) {
      switchKind(0, 9, false);
      // The damage value is queued in the effects buffer 10 px left of and 48 px above the
      // victim's position.
      addEffect(damage, (posX >> 8) - 10, (posY >> 8) - 48);
      return;
    }
    if (kind == 17 || kind == 18) {
      switchKind(0, 10, false);
      return;
    }
    switchKind(0, 10, false);
  }

  // Handles this entity being hit by an attacking sprite: damage, death and drops.
  private boolean tryAttack(Sprite player) {
    // World.findBlocker(this) chooses the sprite whose hit is applied to this one; with no such
    // sprite nothing happens.
    Sprite blocker = World.findBlocker(this);
    // With focus 0 in a negative action, hits on enemies are ignored.
    if (player.action < 0) {
      if (Game.focusIndex == 0) {
        return false;
      }
    }
    if (blocker == null) {
      return false;
    }
    // Only attackers of kind 0 or below, or kinds 2, 12, 13, 14, 15, 18 and 31, can hit; others
    // return false without touching invulnTimer.
    if (blocker.kind > 0 && blocker.kind != 12 && blocker.kind != 2 && blocker.kind != 13 && blocker.kind != 14 && blocker.kind != 15 && blocker.kind != 18 && blocker.kind != 31) {
      return false;
    }
    // Check invulnerability (prevent multi-hit same frame)
    if (invulnTimer != 0) { return false; }
    int extra = 0;
    switch (blocker.kind) {
      case 0:
      case 2:
      // playerStats[5] plus a random bonus below a fifth of it, minus this sprite's defense: with
      // 50 attack and 21 defense, 50 + 0..9 - 21 gives 29..38.
      int damage = Game.playerStats[5] + Math.abs(Game.random.nextInt() % (Game.playerStats[5] * 20 / 100)) - stats[3];
        if (damage <= 0) {
          // A hit that defense cancels still does 1 to 5.
          damage = Math.abs(Game.random.nextInt() % 5) + 1;
        }
        // Counter 0 keeps the style below 10000, so drawEffects shows the value with the small
        // health digits.
        addFloatingText(damage, (posX >> 8) - 5, (posY >> 8) - 60, 0);
        stats[1] -= damage;
        invulnTimer = 2;
        break;
    }
    // The spark uses a random id 0..2 and starts at the victim's pixel position.
    setTextAnchor(Math.abs(Game.random.nextInt() % 3), posX >> 8, posY >> 8);
    switch (kind) {
      case 19:
      case 20:
      case 21:
      case 22:
      case 23:
        // Kinds 19 to 23 count hits in params[2] and play action 4, unless already in action 2 or
        // 3; they never die here.
        if (action != 2 && action != 3) {
          params[2]++;
          setAction(4, 1);
        }
        System.out.println("Allshuxing[1]= " + stats[1]);
        break;

      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
        // Enemies
        if (kind != 6 && kind != 7 && kind != 8) {
          // Kinds 6, 7 and 8 keep their actionTimer when hit, so their attack timing is not
          // delayed.
          actionTimer = 0;
        }
        
          // On levels 6 and 13, each hit that leaves health below zero adds one to slot 0's
          // params[0]; at 10 on level 6 or 8 on level 13, the stage ends.
          if (Game.currentLevel == 6 || Game.currentLevel == 13) {
            int div = 0;
            switch(Game.currentLevel) {
              case 6:
              div = 10;
              break;
              case 13:
              div = 8;
              break;
            }
              if (stats[1] < 0) {
              World.sprites[0].params[0]++;
              if (World.sprites[0].params[0] >= div) {
                Game.sceneChangePending = true;
                Game.pendingStageAdvance = true;
              }
            }
          }
          // On level 20 a killed enemy only plays action 7, with no experience, drop or story
          // step.
          if (Game.currentLevel == 20) {
          if (stats[1] <= 0) {
            setAction(7, 1);
          }
          break;
        }
    
        if (stats[1] <= 0) {
          // Kinds 7 and 8 attack in action 3, so they die in action 7.
          setAction(kind == 7 || kind == 8 ? 7 : 3, 1);
          // Story kills give no experience: the step-3 kill advances the story, and the enemies in
          // slots 7 and 13 turn into pickups of action 0 and 1.
          if (Game.storyMode) {
            if (Game.storyStep == 3) {
              Game.storyStep++;
              Game.showDialog(12);
              World.sprites[0].setAction(0, 1);
              break;
            }
            if (World.sprites[7] == this) {
              switchKind(4, 0, false);
              break;
            }
            if (World.sprites[13] == this) {
              switchKind(4, 1, false);
              break;
            }
            break;
          }
          // Experience is 30 per level, so a level-5 enemy gives 150.
          int air = stats[0] * 30;
          Game.addExperience(air, (posX >> 8), (posY >> 8));
          int roll = 0;
          // A roll below 5 of 20 drops a pickup: rolls 0, 2 and 4 give action 0 and rolls 1 and 3
          // give action 1, matching the two pickup branches in update.
          if ((roll = Game.random.nextInt(20)) < 5) {
            if (roll % 2 == 0) {
              switchKind(4, 0, false);
              break;
            }
            switchKind(4, 1, false);
            break;
          }
        }
        break;
    }
    return true;
  }

  // Returns true if the focused sprite is horizontally close
  private boolean isNear() {
    // 67584 is 264 << 8, so this means within 264 px on X.
    if (Math.abs(posX - World.sprites[Game.focusIndex].posX) < 67584) return true;
    return false;
  }
  // Focused sprite is within the given horizontal distance.
  private boolean isWithinX(int range) {
    // range is in 24.8 fixed point; callers shift pixel ranges left by 8.
    if (Math.abs(posX - World.sprites[Game.focusIndex].posX) <= range) return true;
    return false;
  }
  // Focused sprite is within the given vertical distance.
  private boolean isWithinY(int range) {
    if (Math.abs(posY - World.sprites[Game.focusIndex].posY) <= range) return true;
    return false;
  }

  // Randomize the wait counter and limit for movement timing
  private void randomizeWait() {
    waitCounter = 0;
    // nextInt() % 5 made positive is 0..4, so the limit is 20, 40, 60, 80 or 100 updates.
    waitLimit = Math.abs(Game.random.nextInt() % 5) * 20 + 20;  // 20..100 frames
  }
  // Returns true when countdown expires.
  private boolean tickWait() {
    // Returns true once every waitLimit calls; with a limit of 0, before any randomizeWait, it
    // returns true on every call.
    waitCounter++;
    if (waitCounter >= waitLimit) {
      waitCounter = 0;
      return true;
    }
    return false;
  }

  // Facing AND within range AND valid target
  private boolean canAttackPlayer(int rangeX, int rangeY) {
    Sprite target = World.sprites[Game.focusIndex];
    // Both ranges are in whole pixels; rangeY 0 needs equal heights.
    if (isWithinX(rangeX << 8) && isWithinY(rangeY << 8) && isFacingTarget(target) && isPlayerAttackable()) {
      return true;
    } else {
      return false;
    }
  }

  // Checks if this entity is facing toward the target
  private boolean isFacingTarget(Sprite target) {
    // When the target lies to the right this returns flags[0], otherwise !flags[0]; callers turn
    // with setFacing(!flags[0]) when it is false.
    if ((posX - target.posX < 0) ? flags[0] : !flags[0]) {
      return true;
    }
    return false;
  }

  // Validates target is attackable (focus index 4 is not)
  private static boolean isPlayerAttackable() {
    // Only focus index 4 makes the target unattackable.
    if (Game.focusIndex != 0 && Game.focusIndex == 4) {
      return false;
    }
    return true;
  }

  // Returns true if the entity should turn because there is no ground, a wall or the world bound ahead
  private boolean canMoveForward(boolean right) {
    // Ground is checked in the direction of the argument, but the wall and bound checks use
    // flags[0]; the result is false only when all three allow moving on.
    boolean hasGroundAhead = hasGroundAhead(right);
    boolean blocked = isBlockedAhead(flags[0]);
    if (hasGroundAhead && !blocked && !isPastBound((posX >> 8), flags[0])) {
      return false;
    }
    return true;
  }

  // Returns true if the entity reached its patrol limit
  private boolean isInRange() {
    // When only leftLimit is set, rightLimit 0 makes the second test true for any non-negative
    // posX while flags[0] is set.
    if (leftLimit == 0 && rightLimit == 0) return false;
    if ((posX <= leftLimit && !flags[0]) || (posX >= rightLimit && flags[0])) {
      return true;
    }
    return false;
  }

  // Returns true if entity past the world boundary
  private static boolean isPastBound(int start, boolean right) {
    int r_p = 0;
    // The point tested is 16 px beyond the given pixel X; the right bound is rightBound plus a
    // screen width, the left bound is leftBound itself.
    r_p = start + (right ? 16 : -16);
    if ((r_p >= World.rightBound + Game.screenWidth && right) || (r_p <= World.leftBound && !right)) {
      return true;
    }
    return false;
  }

  // Returns true if blocked by a wall ahead
  private boolean isBlockedAhead(boolean right) {
    // Uses the probing form of checkHorizontalTiles, so it also updates leftTile and rightTile and
    // can snap posX against an adjacent wall.
    if ((checkHorizontalTiles(-1, true) && !right) || (checkHorizontalTiles(1, true) && right)) {
      return true;
    }
    return false;
  }

  // Snaps the entity onto slope tiles (5 and 6).
  private boolean landOnFloor() {
    // flags[0] chooses which row each edge samples. Tile 5 is tested under the body's right edge
    // and tile 6 under its left edge, so the feet follow the slope pixel by pixel.
    boolean flipY = flags[0];
    // With tileWidth 16 and the right edge at pixel 37: column 2, and rightOffset = 15 - 5 = 10.
    // On a type-5 tile in row r, posY becomes r * 16 - 1 - hitBox[3] + 10, so the feet rise one
    // pixel for each pixel moved right.
    int rightCol = ((posX >> 8) + hitBox[2]) / Game.tileWidth;
    int rightOffset = Game.tileWidth-1 - ((posX >> 8) + hitBox[2]) % Game.tileWidth;
    int rightRow = ((posY >> 8) + (flipY ? 1 : 0)) / Game.tileHeight, leftCol = ((posX >> 8) + hitBox[0]) / Game.tileWidth,
    leftOffset = ((posX >> 8) + hitBox[0]) % Game.tileWidth, leftRow = ((posY >> 8) + (flipY ? 0 : 1)) / Game.tileHeight;
    if (Game.getTileType(rightCol, rightRow)==5) {
        posY = ((rightRow*Game.tileHeight)-1-hitBox[3] + rightOffset) << 8;
        return true;
    } else if (Game.getTileType(leftCol, leftRow)==6) {
      if(!flipY) {
        posY = ((leftRow*Game.tileHeight)-1-hitBox[3] + leftOffset) << 8;
      } else {
        posY = ((leftRow*Game.tileHeight)-hitBox[3] + leftOffset) << 8;
      }
    return true;
    } else if (flipY) {
      // When the tile directly under the edge is not a slope, the neighbouring row and column are
      // tried so the sprite stays on the slope as it crosses a tile boundary.
      if (Game.getTileType(rightCol, rightRow+1)==5) {
          posY = ((rightRow+1)*Game.tileHeight-hitBox[3] + rightOffset) << 8;
          return true;
          } else if (Game.getTileType(rightCol+1, rightRow)==5) {
              posY = (((rightRow+1)*Game.tileHeight-1-hitBox[3])) << 8;
        return true;
          }else if (Game.getTileType(leftCol, leftRow-1)==6) {
              posY = (((leftRow-1)*Game.tileHeight-1-hitBox[3] + leftOffset)) << 8;
        return true;
          }
    } else {
      if (Game.getTileType(rightCol, rightRow-1)==5) {
          posY = (((rightRow-1)*Game.tileHeight-1-hitBox[3] + rightOffset)) << 8;
          return true;
      } else if (Game.getTileType(leftCol, leftRow+1)==6) {
          posY = ((leftRow+1)*Game.tileHeight-hitBox[3] + leftOffset) << 8;
          return true;
      }
      else if (Game.getTileType(leftCol-1, leftRow)==6) {
          posY = (((leftRow+1)*Game.tileHeight-1-hitBox[3])) << 8;
          return true;
      }
    }
    return false;
  }

  // Same slope snapping with the facing direction inverted.
  private boolean landOnFloorFlipped() {
    // Same as landOnFloor with the row choice reversed; checkVerticalTiles uses it for kinds 3, 4
    // and 20.
    boolean flipY = flags[0] ? false : true;
    int rightCol = ((posX >> 8) + hitBox[2]) / Game.tileWidth;
    int rightOffset = Game.tileWidth-1 - ((posX >> 8) + hitBox[2]) % Game.tileWidth;
    int rightRow = ((posY >> 8) + (flipY ? 1 : 0)) / Game.tileHeight, leftCol = ((posX >> 8) + hitBox[0]) / Game.tileWidth,
    leftOffset = ((posX >> 8) + hitBox[0]) % Game.tileWidth, leftRow = ((posY >> 8) + (flipY ? 0 : 1)) / Game.tileHeight;
    if (Game.getTileType(rightCol, rightRow)==5) {
        posY = ((rightRow*Game.tileHeight)-1-hitBox[3] + rightOffset) << 8;
        return true;
    } else if (Game.getTileType(leftCol, leftRow)==6) {
      if(!flipY) {
        posY = ((leftRow*Game.tileHeight)-1-hitBox[3] + leftOffset) << 8;
      } else {
        posY = ((leftRow*Game.tileHeight)-hitBox[3] + leftOffset) << 8;
      }
    return true;
    } else if (flipY) {
      if (Game.getTileType(rightCol, rightRow+1)==5) {
          posY = ((rightRow+1)*Game.tileHeight-hitBox[3] + rightOffset) << 8;
          return true;
          } else if (Game.getTileType(rightCol+1, rightRow)==5) {
              posY = (((rightRow+1)*Game.tileHeight-1-hitBox[3])) << 8;
        return true;
          }else if (Game.getTileType(leftCol, leftRow-1)==6) {
              posY = (((leftRow-1)*Game.tileHeight-1-hitBox[3] + leftOffset)) << 8;
        return true;
          }
    } else {
      if (Game.getTileType(rightCol, rightRow-1)==5) {
          posY = (((rightRow-1)*Game.tileHeight-1-hitBox[3] + rightOffset)) << 8;
          return true;
      } else if (Game.getTileType(leftCol, leftRow+1)==6) {
          posY = ((leftRow+1)*Game.tileHeight-hitBox[3] + leftOffset) << 8;
          return true;
      }
      else if (Game.getTileType(leftCol-1, leftRow)==6) {
          posY = (((leftRow+1)*Game.tileHeight-1-hitBox[3])) << 8;
          return true;
      }
    }
    return false;
  }

  // Returns true if there is ground to walk on, false at a cliff edge.
  // Checks 1 pixel ahead in the specified direction.
  private boolean hasGroundAhead(boolean right) {
    // The foot probe is one pixel below the bottom of the body box.
    int footY = posY >> 8;

    footY+= hitBox[3]+1;

    // Both branches give footY / tileHeight.
    int startY=((footY % Game.tileHeight == 0) ? (footY) / Game.tileHeight : (footY) / Game.tileHeight);
    int startX = 0;

    if(!right){
      startX = (((posX >> 8) + hitBox[0]) - 1) / Game.tileWidth;

    }
    else
    {                    //RIGHT
      startX = (((posX >> 8) + hitBox[2]) + 1) / Game.tileWidth;
      // Walking right past the map's last pixel counts as no ground.
      if (((posX >> 8) + hitBox[2])+1 >= Game.mapWidths[0] * Game.tileWidth) {
        return false;
      }
    }

    // The tile tested is one column toward flags[0]'s side from startX: it needs type 3 or above,
    // and the tile under startX must not be a slope.
    if (Game.getTileType((startX+(flags[0] ? 1 : -1)), startY)>=3 && !(Game.getTileType(startX,startY+1)==5 || Game.getTileType(startX, startY+1)==6) ) {
      return true;
    }

    return false;
  }

  // Horizontal wall collision; tile 3 is solid
  private boolean checkHorizontalTiles(int direction, boolean tmp){
    // The listed kinds pass through walls; the method returns false for them without touching
    // leftTile or rightTile.
    if (!(kind == 11 || kind == 12 || kind == 13 || kind == 14 || kind == 23 || kind == 24 || (kind == 33 && action == 6) || kind == 16))
    {
      int iTileValue=0,iTileY1,iTileY2,iTileX;
      boolean touchWall = false;

      if(direction==-1)
      {
        // With tmp set, the probe looks one pixel beyond the edge instead of at it.
        iTileX=(posX >> 8) + hitBox[0];
  if(tmp)
    iTileX-=1;
      }
      else
      {
        iTileX=(posX >> 8) + hitBox[2];
  if(tmp)
    iTileX+=1;
      }
      // A negative pixel maps to column -1 rather than dividing toward zero into column 0.
      if(iTileX<0)
        iTileX=-1;
      else
  iTileX/=Game.tileWidth;

      // The rows span the body shrunk by one pixel at top and bottom, so floor and ceiling tiles
      // touching the body do not count as walls.
      iTileY1=((posY >> 8) + hitBox[1]+1)/Game.tileHeight;
      iTileY2=((posY >> 8) + hitBox[3]-1)/Game.tileHeight;
      // Rows are scanned from the bottom up, and the first type-3 tile stops the scan.
      for( int i=iTileY2; i>=iTileY1; i--)
      {
  iTileValue= Game.getTileType(iTileX, i);
                if( iTileValue==3 ){
                    if (direction == -1 || (direction == 0 && flags[0])) { //Left
                       // With tileWidth 16 and hitBox[0] -8, a wall in column 3 puts posX at (64 +
                       // 8) << 8, so the left edge sits on pixel 72, the first pixel past the
                       // wall.
                       posX = (((iTileX+1)*Game.tileWidth-hitBox[0]) << 8);

                    } else {
                       posX = (((iTileX*Game.tileWidth-1-hitBox[2])) << 8);
                    }
                    touchWall = true;
                    break;
                }
      }

      // Record the blocking tile
      if(touchWall||tmp)
      {
        // Records the wall type, or when probing with no wall, the type of the last row scanned.
        if(direction==-1)
          leftTile=iTileValue;
        else if(direction==1)
          rightTile=iTileValue;
      }

      if(iTileValue==3)
        return true;
      return false;
    }

    return false;
  }

  // Vertical collision: tile 3 blocks from below and above, tiles 3-4 are floors, 5-6 slopes
  private boolean checkVerticalTiles(int direction, boolean tmp){
    // Kinds 11 to 14 ignore floors and ceilings and leave topTile and bottomTile unchanged.
    if (kind != 13 && kind != 11 && kind != 12 && kind != 14)
    {
      boolean touchWall = false;
      int value_=0;
      int iTileX2;
      int iTileX1=((posX >> 8) + hitBox[0]) / Game.tileWidth;
      iTileX2 =((posX >> 8) + hitBox[2]) / Game.tileWidth;
      // The row comes from the top edge when going up or the bottom edge when going down, moved
      // one pixel outward when probing.
      int iTileY=posY >> 8;
      if(direction<0)
      {
        iTileY+=hitBox[1];
        if(tmp)
    iTileY -= 1;

      }
      else if(direction>0)
      {
        iTileY+=hitBox[3];
        if(tmp)
    iTileY += 1;
      }
      iTileY /= Game.tileHeight;

      // Slope check
      if (speedY >= 0) {
    // While falling or at rest, kinds up to Game.maxPlayers and kinds 5, 6, 7 and 17 try
    // landOnFloor; kinds 3, 4 and 20 try landOnFloorFlipped at any vertical speed.
    if(kind <= Game.maxPlayers || kind == 5 || kind == 7 || kind == 6 || kind == 17)
        if(landOnFloor()) {
          value_ = 5;
          touchWall = true;
          };
   }
    if(kind == 4 || kind == 3 || kind == 20)
        if(landOnFloorFlipped()) {
          value_ = 5;
          touchWall = true;
          };
  // A slope landing sets value 5 and skips the tile scan; 5 is also what gets recorded in topTile
  // or bottomTile.
  if (value_ != 5)
   for(int iTileX=iTileX1; iTileX<=iTileX2; iTileX++)
   {
    value_= Game.getTileType(iTileX,iTileY);
    // Upward movement stops only on type 3; downward movement stops on type 3 or 4, so type 4 can
    // be passed from below.
    if(!(((direction<0) && (value_ != 3))||
        ((direction>0) && ((value_ < 3) || (value_ > 4)))))
    {
      if (direction == -1) {
        posY =(( ((iTileY+1)*Game.tileHeight-hitBox[1])) << 8);

       }
       else if(direction==1) {
        // With tileHeight 16 and hitBox[3] 0, landing on row 10 gives posY (160 - 1) << 8, so the
        // feet sit on pixel 159.
        posY = ((iTileY*Game.tileHeight-1-hitBox[3]) << 8);
       }
      touchWall = true;
      break;
    }
         }

      if(touchWall||tmp)
      {
        if(direction<0)
          topTile=value_;
        else if(direction>0)
          bottomTile=value_;
      }

      // The result tells moveStep whether to stop vertical motion; a slope value of 5 returns
      // false.
      if(direction==-1)
      {
        if(value_== 3)
          return true;
        else
          return false;
      }
      else
      {
        if((value_>= 3) && (value_<= 4))
          return true;
        else
          return false;
      }
    }

    return false;
  }

  // Pushes the focused sprite out of this sprite's body horizontally
  private boolean pushTarget() {
    // The return value is also the touch test for pickups in update, so an inactive sprite is
    // never collected.
    if (!flags[3]) {
      return false;
    }
    Sprite target = World.sprites[Game.focusIndex];
    // A kind-0 focus sprite standing in action 0 is never pushed.
    if (target.action == 0 && target.kind == 0) {
      return false;
    }
    // The sprites must overlap vertically before any horizontal push.
    if ((posY + (hitBox[1] << 8)) > (target.posY + (target.hitBox[3] << 8))) return false;
    if ((posY + (hitBox[3] << 8)) < (target.posY + (target.hitBox[1] << 8))) return false;
    int x = 0;
    if (posX > target.posX) { // Target is to the left of this sprite
      // x is the position at which the target's right edge meets this sprite's left edge: this at
      // 100 with body -10, target body right edge 6 gives x = 84 px, so a target at 90 is 6 px
      // inside and snaps to 84.
      x = posX + ((hitBox[0] - target.getHitBox()[2]) << 8);
      if (target.posX > x) { // Target overlaps this sprite's left edge
        // Deeper overlaps move the target 8 px plus its own speed per call instead of snapping.
        if (target.posX - x > (8 << 8)) {
          target.posX -= ((8 << 8) + target.speedX);
        } else {
          target.posX = x;
        }
        // The target's wall check then keeps the push from moving it into a wall.
        target.checkHorizontalTiles(-1, false);
        return true;
      }
    } else {
      x = posX+((hitBox[2]-target.getHitBox()[0])<<8);
      if(target.posX < x)
      {
        if(x-target.posX > (8 << 8))
        {
          target.posX += ((8 << 8) - target.speedX);
        }else{
          target.posX = x;
        }
        target.checkHorizontalTiles(1, false);
        return true;
      }
    }
    return false;
  }

  // Returns true if any entity with kind 9 has its alert flag set.
  private static boolean hasAlertedAllly() {
    // Only slots from Game.maxPlayers up to World.spriteCount - 1 are scanned, and empty slots are
    // skipped.
    for (int i = Game.maxPlayers; i < World.spriteCount; i++) {
      if (World.sprites[i] == null) continue;
      if (World.sprites[i].kind == 9 && World.sprites[i].alert) {
        return true;
      }
    }
    return false;
  }

  // Switches this sprite to another kind, loads its animation and starts the given action.
  private void switchKind(int kind, int action, boolean flag) {
    // The kind argument hides the field of the same name, so this.kind is the sprite's own kind.
    int previousKind = this.kind;
    this.kind = kind;
    // World.kinds is kept in step with this sprite's kind here.
    World.kinds[slot] = this.kind;
    // With flag set, the old animation's cache is dropped when World.shouldKeep reports true for
    // the previous kind.
    if (flag) {
      if (World.shouldKeep(previousKind)) {
        anim.cache = null; // Discard cache
      }
    }
    // Load new animation
    anim = World.animations[kind];
    // The draw offset is rebuilt from flags[0] because the new animation starts fresh.
    drawOffsetX = flags[0] ? -44 : (44);
    Game.loadNpcImages();
    anim.reset();
    // Starts the new action with its speeds through setAction, so the caller's action replaces the
    // previous one.
    setAction(action, 1);
  }

  // Adds an effect entry at the given position; value 0 marks a free slot.
  private void addEffect(int kind, int x, int y) {
    // check is space available
    int targetId = 0;
    // Takes the first of 8 slots whose value is 0; when all 8 are used the new entry is dropped. A
    // value of 0 would look like a free slot.
    for (int i = 0; i < 8; i++) {
      if (effects[i*4]==0) break;
      targetId++;
    }
    if (targetId>=8)
      return;

    effects[targetId*4]=kind;
    effects[targetId*4+1]= x;
    effects[targetId*4+2]= y;
    effects[targetId*4+3] = 0;
  }
  private void addFloatingText(int type, int x, int y, int counter) {
    hasEffects = true; 
    int slot = 0;
    // Only the first 16 slots are searched, and an index of 15 or more gives up, so at most 15
    // numbers are active at once.
    for (int i = 0; i < 16; i++) {
      if (floatingTexts[i*6] != 0) {
        slot++;
      } else break;
    }
    if (slot >= 15) return;
    floatingTexts[slot*6] = type;
    floatingTexts[slot*6+1] = x;
    floatingTexts[slot*6+2] = y;
    floatingTexts[slot*6+3] = 0;
    // The ten-thousands part is the counter argument, and drawEffects uses it to choose the image:
    // 0 for the small health digits, anything else for the coin digits.
    floatingTexts[slot*6+4] = Math.abs(Game.random.nextInt() % 5) + Math.abs(Game.random.nextInt() % 6)*1000 + counter*10000;
    // The rise speed starts at 10 px per draw and drops by 1 each draw.
    floatingTexts[slot*6+5] = 10;
  }
  private void drawEffects() {
    if (hasEffects) {
      // Draw floating damage numbers
      for (int i = 0; i < 16; i++) {
      if (floatingTexts[i*6] > 0) {
        // Positions are world pixels; the camera is subtracted when drawing.
        if (floatingTexts[i*6+4]/10000 == 0) {
          if (((floatingTexts[i*6+4]/1000) % 10) <= 2) {
            Game.drawDigitImages(Game.hpSmallImage, floatingTexts[i*6], floatingTexts[i*6+1] - World.cameraX, floatingTexts[i*6+2] - World.cameraY - floatingTexts[i*6+3],11, 14, 0);
          }
        if (((floatingTexts[i*6+4]/1000) % 10) >= 3) {
          Game.drawDigitImages(Game.hpSmallImage, floatingTexts[i*6], floatingTexts[i*6+1] - World.cameraX, floatingTexts[i*6+2] - World.cameraY - floatingTexts[i*6+3],11, 14, 0);
        }
        floatingTexts[i*6+4] += (floatingTexts[i*6+4]/1000);
        // A health number rises 10, 9, 8 ... pixels per draw, so it is drawn 10 times, last at 54
        // px above its start, and its slot is zeroed when the speed reaches 0.
        floatingTexts[i*6+3] += floatingTexts[i*6+5];
        floatingTexts[i*6+5] -= 1;
          if (floatingTexts[i*6+5] == 0) {
            for (int j = 0; j < 6; j++) {
              floatingTexts[i*6+j] = 0;
            }
          }
        } else {
          // Coin numbers are not removed at zero speed; the speed turns negative, so they fall
          // back down.
          if (((floatingTexts[i*6+4]/1000) % 10) <= 2) {
        Game.drawDigitImages(Game.coinImage, floatingTexts[i*6], floatingTexts[i*6+1] - World.cameraX, floatingTexts[i*6+2] - World.cameraY - floatingTexts[i*6+3],13, 21, 0);
        }
        if (((floatingTexts[i*6+4]/1000) % 10) >= 3) {
          Game.drawDigitImages(Game.coinImage, floatingTexts[i*6], floatingTexts[i*6+1] - World.cameraX, floatingTexts[i*6+2] - World.cameraY - floatingTexts[i*6+3],13, 21, 0);
        }
        floatingTexts[i*6+4] += ((floatingTexts[i*6+4]/1000) % 10);
        floatingTexts[i*6+3] += floatingTexts[i*6+5];
        floatingTexts[i*6+5] -= 1;
        // A coin number's slot is zeroed once it has fallen below the bottom of the screen.
        if (floatingTexts[i*6+2] - World.cameraY - floatingTexts[i*6+3] > Game.screenHeight) {
            for (int j = 0; j < 6; j++) {
              floatingTexts[i*6+j] = 0;
            }
          }
        }
      }
    }
    return;
    }
  }
  // Starts the hit spark effect at the given position.
  private void setTextAnchor(int id, int x, int y) {
    // Restarting sets the frame to 0, so a new hit replaces a spark still showing.
    textAnchor[0] = id;
    textAnchor[1] = x;
    textAnchor[2] = y;
    textAnchor[3] = 0;
    textFrame = 0;
    textVisible = true;
  }

  private void hideText() {
    textVisible = false;
  }

  // Draws the hit spark at its anchor relative to the camera; it lasts 8 frames.
  private void drawText() {
    // The spark is 64 by 64 px, drawn 32 px left of and 60 px above its anchor; each frame shows
    // for two draws (column textFrame / 2), giving 4 frames. compactLayout hides it, but the
    // counter still runs.
    if (textVisible && !Game.compactLayout) {
      Game.drawClippedImage(Game.hitEffectImages[0], textAnchor[1]-World.cameraX-32,textAnchor[2]-World.cameraY-60, 64, 64, textFrame/2 * 64, 0);
    }
    textFrame++;
    if (textFrame >= 8) {
      hideText(); // Effect complete
    }
    return;
  }
}

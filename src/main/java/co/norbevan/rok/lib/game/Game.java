/*
 * Runs a tap-driven dungeon crawl in which playerTap sends each button Action to a handler, and
 * currentState, whose State enum lists the actions to offer, decides what can happen next.
 * Handlers that animate first set BLOCKED. They then chain Tween objects on the View's
 * SpriteEngine, and each TweenEndedListener applies damage, starts the next tween and finally sets
 * a new state before calling view.setActionButtons(). Exploring slides an offscreen room in from
 * the right while the sky scrolls; combat and spells alternate player and enemy turns; stairs
 * build a deeper Level. The constructor fills the item and monster tables, and start() enters DEAD
 * so that START_GAME creates the player and level every other handler reads.
 */
package co.norbevan.rok.lib.game;

import co.norbevan.rok.lib.sprite.Sprite;
import co.norbevan.rok.lib.sprite.SpriteEngine;
import co.norbevan.rok.lib.sprite.Tween;
import co.norbevan.rok.lib.sprite.TweenEndedListener;
import co.norbevan.rok.lib.watchface.View;

import java.util.ArrayList;
import java.util.List;

public class Game {

    /**
     * Duration in ms of the move toward the opponent; each return leg uses twice this, so one
     * strike takes 900 ms in all.
     */
    private static final int ATTACK_MS = 300;
    /**
     * Monster races indexed by dungeon depth, filled once by initMonsters; getMonster clamps
     * deeper floors to the last index.
     */
    private List<Monster.Race>[] racesByLevel;
    private Room currentRoom;
    /**
     * Set to BLOCKED while animations play; tween listeners replace it when a sequence ends,
     * followed by view.setActionButtons().
     */
    private State currentState;
    private View view;
    private Player player;
    private Level level;
    /**
     * Item tables split by ItemType in enum declaration order; getWeapon, getPotion and getArmor
     * pick from them uniformly.
     */
    private Item[] WEAPONS;
    private Item[] POTIONS;
    private Item[] ARMOR;

    /**
     * Builds the item and monster tables so getNewRoom and getMonster can pick from them; no
     * player or level exists until START_GAME is tapped.
     */
    public Game(View view) {
        this.view = view;
        initWeaponsAndArmor();
        initMonsters();
    }

    /**
     * Entering DEAD leaves START_GAME as the only offered action, and its handler creates the
     * player, level and first room.
     */
    public void start() {
        this.currentState = State.DEAD;
        view.setActionButtons();
    }

    /**
     * Each Item is tested against the three types, so an item lands in at most one table and items
     * of any other type are ignored.
     */
    private void initWeaponsAndArmor() {
        List<Item> weaponsList = new ArrayList<>();
        List<Item> armorList = new ArrayList<>();
        List<Item> potionsList = new ArrayList<>();

        for(Item item : Item.values()) {
            if(item.getItemType() == ItemType.ARMOR) {
                armorList.add(item);
            }
            if(item.getItemType() == ItemType.WEAPON) {
                weaponsList.add(item);
            }
            if(item.getItemType() == ItemType.POTION) {
                potionsList.add(item);
            }
        }
        // Sizing the target array to the list length lets toArray fill and return that same array.
        WEAPONS = weaponsList.toArray(new Item[weaponsList.size()]);
        POTIONS = potionsList.toArray(new Item[potionsList.size()]);
        ARMOR = armorList.toArray(new Item[armorList.size()]);
    }

    private void initMonsters() {
        // 26 slots cover depths 0 to 25. A race spanning levels 3 to 5, for example, is appended
        // to slots 3, 4 and 5, so a depth's list holds every race whose range includes it; a
        // slot's list is created on first use.
        racesByLevel = new List[26];

        for(Monster.Race race : Monster.Race.values()) {
            for(int level = race.getFromLevel(); level <= race.getToLevel(); level++) {
                if(racesByLevel[level] == null) {
                    racesByLevel[level] = new ArrayList<>();
                }
                racesByLevel[level].add(race);
            }
        }
    }


    /**
     * Resets the run: a 10 HP, 10 MP player with leather and dagger, depth 1 with 10 rooms, and a
     * first room from getEmptyRoom drawn in place without the slide-in animation.
     */
    private void restartGame() {
        view.openDoors();

        player = new Player();
        player.setHitPoints(10);
        player.setMaxHitPoints(10);
        player.setMagicPoints(10);
        player.setArmor(Item.LEATHER);
        player.setWeapon(Item.DAGGER);
        // The weapon overlay bitmap has to follow the equipped weapon; useItemsOnRoom does the
        // same on an upgrade.
        view.getPlayerWeaponSprite().setBitmap(view.getPaperdollBitmap(player.getWeapon()));

        level = new Level();
        level.setDepth(1);
        level.setRooms(10);

        currentRoom = getEmptyRoom();
        // Puts the sky's vertical offset back to its starting height, scaled by the engine;
        // loadNewLevel then shifts it by one step per floor.
        view.getSkySprite().adjustY(-1124 * view.getSpriteEngine().getScale()); // reset sky

        initStaticRoom();

        // State follows the room's contents as in the explore listener, but without the tome
        // check.
        if(currentRoom.getEnemy() != null) {
            currentState = State.COMBAT;
        }else{
            currentState = State.EXPLORING;
        }

        view.setActionButtons();
        updateStats();

    }

    /**
     * Dispatches one button press. The two magic actions only switch to a submenu state whose
     * action list holds the spells; those spell taps then go through _spell, which charges the
     * mana.
     */
    public void playerTap(Action action) {

        switch(action) {

            case EXPLORE:
                _explore();
                break;
            case USE_STAIRS:
                _stairs();
                break;
            case ATTACK:
                _combat();
                break;
            case START_GAME:
                _dead();
                break;
            case MIND_MAGIC:
                currentState = State.COMBAT_MIND_MAGIC;
                break;
            case ELEMENTAL_MAGIC:
                currentState = State.COMBAT_ELEMENTAL_MAGIC;
                break;
            case PARALYZE:
                _spell(Spell.PARAL);
                break;
            case FIRE_BOLT:
                _spell(Spell.FIRE);
                break;
            case THUNDER_BOLT:
                _spell(Spell.THUNDER);
                break;
            // Reading the tome ends the run: BLOCKED offers no actions while the view plays its
            // win scenes, which NEXT_SCENE advances.
            case READ:
                currentState = State.BLOCKED;
                view.showAt(0,0, "");
                view.showWinGame();
                break;
            case NEXT_SCENE:
                // When nextScene reports true, sealing the doors and entering DEAD offers
                // START_GAME for a new run.
                boolean ended = view.nextScene();
                if(ended) {
                    view.sealDoors();
                    currentState = State.DEAD;
                }
        }


    }

    public Player getPlayer() {
        return player;
    }

    public Level getLevel() {
        return level;
    }

    /**
     * Death needs no cleanup of its own, since restartGame rebuilds player, level and room.
     */
    private void _dead() {
        restartGame();
    }

    /**
     * Items in the stairs room are applied before leaving, because loadNewLevel goes straight into
     * _explore on the next floor. That second useItemsOnRoom call finds potions and taken gear
     * already cleaned, so no item acts twice.
     */
    private void _stairs() {
        useItemsOnRoom();
        loadNewLevel();
    }

    /**
     * Starts the next floor: a fresh Level one deeper with 10 rooms, +2 maximum HP with current HP
     * unchanged, a sky shift, then an explore into the first room.
     */
    private void loadNewLevel() {
        int currentDepth = level.getDepth();
        level = new Level();
        level.setDepth(currentDepth + 1);
        level.setRooms(10);
        getPlayer().setMaxHitPoints(getPlayer().getMaxHitPoints() + 2);

        // The sky step is 40 units, or 25 in watch mode (40 × 0.625). current converts the sky's y
        // back by dividing out the engine scale and the same watch factor.
        float adjustment = Math.round(40 * (view.getSpriteEngine().isWatchMode() ? 0.625 : 1));
        float current = Math.round(view.getSkySprite().getY() / view.getSpriteEngine().getScale() / (view.getSpriteEngine().isWatchMode() ? 0.625 : 1));
        float skyTarget = current + adjustment;

        // The sky moves only while the target stays at or below 0; outside watch mode a sky at
        // -1124 gets a target of -1084, and once the target would pass 0 no tween is made.
        if(skyTarget <= 0) {
            Tween tween = new Tween(view.getSpriteEngine(), view.getSkySprite(), null, skyTarget, 1000, null);
            view.getSpriteEngine().addTween(tween);
            tween.start();
        }

        updateStats();
        _explore();
    }
    /**
     * Moves to a new room, or to a new floor when every room of this one has been explored;
     * loadNewLevel calls back into this method for that floor's first room.
     */
    private void _explore() {
        // BLOCKED for the whole 1000 ms slide; the stage tween's listener chooses the next state.
        currentState = State.BLOCKED;
        this.view.showAt(0, 0, "");
        System.out.println("Exploring");

        if(level.allExplored()) {
            loadNewLevel();
        } else {
            System.out.println("Using items on current room");
            // currentRoom is null only before the first restartGame. Gear the player does not take
            // stays in the room and scrolls off with it.
            if (currentRoom != null) {
                useItemsOnRoom();
                // Turn off item
                if (getCurrentRoom().getItem() == null)
                    this.view.getItemSprite().setVisible(false);
            }

            // The new room is generated and its sprites are parked one screen (512 units) to the
            // right before any tween starts, so they slide in as the old ones slide out.
            currentRoom = getNewRoom();
            prepareRoom();

            SpriteEngine spriteEngine = this.view.getSpriteEngine();
            Sprite backgroundSprite = this.view.getBackgroundSprite();
            Float targetX = -512f;
            Float targetY = 0f;
            // Runs once the background has scrolled a full screen. It counts the room as explored,
            // moves the offscreen content into the on-screen sprites and picks the state; an enemy
            // takes precedence, and the tome room found past depth 25 leads to WON_GAME.
            TweenEndedListener scrollEndListener = new TweenEndedListener() {
                @Override
                public void onTweenEnd() {
                    System.out.println("Calling on tween end");
                    level.increaseExploredRooms();
                    roomTransitionFinished();
                    if (currentRoom.getEnemy() != null) {
                        currentState = State.COMBAT;
                    } else if (currentRoom.getItem() != null && currentRoom.getItem() == Item.KRAMORA_TOME) {
                        currentState = State.WON_GAME;
                    } else {
                        currentState = State.EXPLORING;
                    }
                    view.setActionButtons();

                }
            };
            // The background goes to x = -512 while the offscreen background goes to 0 over the
            // same 1000 ms. Tween targets are given unscaled, whereas prepareRoom's adjustX values
            // are multiplied by the engine scale.
            Tween stageScrollingTween = new Tween(spriteEngine, backgroundSprite, targetX, targetY , 1000, scrollEndListener);
            stageScrollingTween.start();

            Sprite offscreenBackgroundSprite = this.view.getOffscreenBackgroundSprite();
            targetX = 0f;
            targetY = 0f;
            Tween tween = new Tween(spriteEngine, offscreenBackgroundSprite, targetX, targetY, 1000, null);
            this.view.getSpriteEngine().addTween(tween);
            tween.start();

            // prepareRoom parked the enemy sprite at ENEMY_X + 512, so this slides it in to its
            // fight position.
            Sprite enemySprite = this.view.getEnemySprite();
            targetX = View.ENEMY_X;
            targetY = View.ENEMY_Y;
            tween = new Tween(spriteEngine, enemySprite, targetX, targetY, 1000, null);
            this.view.getSpriteEngine().addTween(tween);
            tween.start();


            // The current item slides one screen left with the old room and the offscreen item
            // arrives at the enemy position; roomTransitionFinished later moves the on-screen item
            // sprite back and gives it the new bitmap.
            Sprite itemSprite = this.view.getItemSprite();
            targetX = View.ENEMY_X -  512f;
            targetY = View.ENEMY_Y;
            tween = new Tween(spriteEngine, itemSprite, targetX, targetY, 1000, null);
            this.view.getSpriteEngine().addTween(tween);
            tween.start();

            Sprite offscreenItemSprite = this.view.getOffscreenItemSprite();
            targetX = View.ENEMY_X;
            targetY = View.ENEMY_Y;
            tween = new Tween(spriteEngine, offscreenItemSprite, targetX, targetY, 1000, null);
            this.view.getSpriteEngine().addTween(tween);
            tween.start();


            // Scroll sky
            Tween skyTween;

            // Sky x in unscaled units, found by dividing out the engine scale and the watch-mode
            // factor; the sky scrolls 200 units per room and wraps at -512.
            float realSkyX = this.view.getSkySprite().getX() / this.view.getSpriteEngine().getScale() / (this.view.getSpriteEngine().isWatchMode() ? 0.625f : 1);
            // Distance left before the sky reaches -512; at x = -400, for example, the remnant is
            // 112.
            float remnant = (512f - (-realSkyX));
            // With exactly 200 left, one tween ends on -512 and its listener snaps x back to 0,
            // where the sky starts again.
            if(remnant == 200) {
                // do just one tween
                Sprite skySprite = this.view.getSkySprite();
                Float skyTargetX = realSkyX -200;

                TweenEndedListener skyEndListener = new TweenEndedListener() {
                    @Override
                    public void onTweenEnd() {
                        view.getSkySprite().adjustX(0);
                    }
                };
                skyTween = new Tween(spriteEngine, skySprite, skyTargetX, null , 1000, skyEndListener);
            } else if(remnant < 200) {
                // do 2 tweens
                int firstTweenTime = (int) Math.floor(1000 * remnant / 200);
                // A remnant under 200 splits the 1000 ms in proportion. At remnant 112 the first
                // tween runs floor(1000 × 112 / 200) = 560 ms to -512 and its listener resets x to
                // 0. The second then runs 440 ms to -(200 - 112) = -88, which makes 200 units in
                // all.
                Sprite skySprite = this.view.getSkySprite();
                Float skyTargetX = -(200 - remnant);
                final Tween secondTween = new Tween(spriteEngine, skySprite, skyTargetX, null , 1000 - firstTweenTime, null);
                // The second tween is registered now but only started from the first one's
                // listener.
                view.getSpriteEngine().addTween(secondTween);


                Float firstTargetX = -512f;
                TweenEndedListener skyEndListener = new TweenEndedListener() {
                    @Override
                    public void onTweenEnd() {
                        view.getSkySprite().adjustX(0);
                        secondTween.start();
                    }
                };
                skyTween = new Tween(spriteEngine, skySprite, firstTargetX, null , firstTweenTime, skyEndListener);
            } else {
                // just adjust slightly
                Sprite skySprite = this.view.getSkySprite();
                // With more than 200 left, a plain 200-unit move is made, e.g. from x = 0 to -200.
                Float skyTargetX = realSkyX - 200;
                skyTween = new Tween(spriteEngine, skySprite, skyTargetX, null , 1000, null);
            }

            this.view.getSpriteEngine().addTween(skyTween);
            skyTween.start();

            // The stage tween was started earlier but is added to the engine last, after the sky
            // tween.
            this.view.getSpriteEngine().addTween(stageScrollingTween);
        }
    }

    /**
     * Applies the current room's item to the player. Potions are always used and removed; weapons
     * and armor are taken only when strictly stronger than what is equipped, so an equal or weaker
     * one stays. Nothing happens when the room holds no item.
     */
    private void useItemsOnRoom() {
        if(currentRoom.getItem() != null) {
            Item item = currentRoom.getItem();
            if(item.getItemType() == ItemType.POTION) {
                switch (currentRoom.getItem()) {
                    case HERBOLARIA_POTION:
                        player.recoverHitPoints();
                        updateStats();
                        break;
                    case METHIL_POTION:
                        player.increaseMagicPoints();
                        updateStats();
                        break;
                }
                // Cleaning runs for every potion, including one outside the two cases, so a potion
                // never stays behind.
                currentRoom.cleanItem();
            } else if(item.getItemType() == ItemType.WEAPON) {
                if(player.getWeapon().getAttribute() < currentRoom.getItem().getAttribute()) {
                    player.setWeapon(currentRoom.getItem());
                    // Only weapons have an overlay bitmap to swap; armor changes just the player's
                    // stat.
                    view.getPlayerWeaponSprite().setBitmap(view.getPaperdollBitmap(player.getWeapon()));
                    currentRoom.cleanItem();
                }
            }else if(item.getItemType() == ItemType.ARMOR) {
                if(player.getArmor().getAttribute() < currentRoom.getItem().getAttribute()) {
                    player.setArmor(currentRoom.getItem());
                    currentRoom.cleanItem();
                }
            }
        }
    }

    /**
     * Player's attack as a chain. Player and weapon sprites move to the enemy in ATTACK_MS, and
     * the attack listener applies damage and starts both return tweens. The return listener then
     * hands over to _enemyTurn, or goes to EXPLORING if the enemy died.
     */
    public void _combat() {
        currentState = State.BLOCKED;
        this.view.showAt(0, 0, "");

        // Player returns to starting position
        SpriteEngine spriteEngine = this.view.getSpriteEngine();
        Sprite playerSprite = this.view.getPlayerSprite();
        Float targetX = View.PLAYER_X;
        Float targetY = View.PLAYER_Y;
        // Runs after the 600 ms return, so the enemy only strikes once the player is back in
        // place.
        TweenEndedListener playerReturnListener = new TweenEndedListener() {
            @Override
            public void onTweenEnd() {
                if(getCurrentRoom().getEnemy().isAlive()) {
                    _enemyTurn();
                } else {
                    currentState = State.EXPLORING;
                    view.showAt(0, 0, "");
                    view.setActionButtons();
                }
            }
        };
        final Tween playerReturnTween = new Tween(spriteEngine,playerSprite, targetX, targetY, ATTACK_MS * 2, playerReturnListener);

        // Weapon returns to starting point
        Sprite playerWeaponSprite = this.view.getPlayerWeaponSprite();
        targetX = View.PLAYER_X;
        targetY = View.PLAYER_Y;
        final Tween playerWeaponReturnTween = new Tween(spriteEngine,playerWeaponSprite, targetX, targetY, ATTACK_MS * 2, null);


        // Player attacks enemy
        targetX = View.ENEMY_X;
        targetY = View.ENEMY_Y;
        TweenEndedListener playerAttackListener = new TweenEndedListener() {
            @Override
            public void onTweenEnd() {
                // round(random × 4) - 2 adds -2 to +2, with the two ends half as likely as the
                // middle values. Attribute 3 gives 1 to 5, while attribute 1 with -2 gives -1,
                // which the floor of 1 raises to 1.
                int damage = player.getWeapon().getAttribute() + (int)Math.round(Math.random() * 4) - 2;
                if(damage < 1) damage = 1;
                view.showAt(380,180, "-" + damage);
                getCurrentRoom().getEnemy().damage(damage);
                if(!getCurrentRoom().getEnemy().isAlive()) {
                    // A dead enemy is hidden at once; the return listener still runs and sets
                    // EXPLORING.
                    view.getEnemySprite().setVisible(false);
                }
                playerReturnTween.start();
                playerWeaponReturnTween.start();
            }
        };

        final Tween playerAttackTween = new Tween(spriteEngine,playerSprite, targetX, targetY, ATTACK_MS, playerAttackListener);

        // Weapon attacks
        targetX = View.ENEMY_X;
        targetY = View.ENEMY_Y;
        final Tween playerWeaponAttackTween = new Tween(spriteEngine,playerWeaponSprite, targetX, targetY, ATTACK_MS, null);

        // The return tweens are registered here but started only by the attack listener.
        this.view.getSpriteEngine().addTween(playerWeaponAttackTween);
        this.view.getSpriteEngine().addTween(playerAttackTween);
        this.view.getSpriteEngine().addTween(playerReturnTween);
        this.view.getSpriteEngine().addTween(playerWeaponReturnTween);

        playerWeaponAttackTween.start();
        playerAttackTween.start();

    }

    /**
     * Enemy's reply. A paralyzed enemy skips its move, spends one paralysis turn and hands control
     * back as COMBAT. Otherwise its sprite lunges to the player and back, with damage applied at
     * the end of the lunge.
     */
    private void _enemyTurn() {
        if(getCurrentRoom().getEnemy().isParalyzed()) {
            getCurrentRoom().getEnemy().reduceParalysisCounter();
            currentState = State.COMBAT;
            this.view.showAt(380, 180, "Paralyzed");
            this.view.setActionButtons();
        } else {
            // Enemy returns to home position
            SpriteEngine spriteEngine = this.view.getSpriteEngine();
            Sprite enemySprite = this.view.getEnemySprite();
            Float targetX = View.ENEMY_X;
            Float targetY = View.ENEMY_Y;
            TweenEndedListener enemyReturnListener = new TweenEndedListener() {
                @Override
                public void onTweenEnd() {
                    // A killed player seals the doors and enters DEAD, whose only action restarts
                    // the game.
                    if(getPlayer().isAlive()) {
                        currentState = State.COMBAT;
                    } else {
                        view.sealDoors();
                        currentState = State.DEAD;
                    }
                    view.showAt(0,0,"");
                    view.setActionButtons();
                }
            };
            final Tween enemyReturnTween = new Tween(spriteEngine,enemySprite, targetX, targetY, ATTACK_MS * 2, enemyReturnListener);

            // Enemy attacks player
            targetX = View.PLAYER_X;
            targetY = View.PLAYER_Y;
            TweenEndedListener enemyAttackListener = new TweenEndedListener() {
                @Override
                public void onTweenEnd() {
                    // Same formula as the player's attack with the race's attack value as base:
                    // round(random × 4) - 2 is added, then the result is clamped to at least 1.
                    int damage = getCurrentRoom().getEnemy().getRace().getAttack() + (int)Math.round(Math.random() * 4) - 2;
                    if(damage < 1) damage = 1;
                    view.showAt(70,180, "-" + damage);
                    getPlayer().damage(damage);
                    updateStats();
                    enemyReturnTween.start();
                }
            };

            final Tween enemyAttackTween = new Tween(spriteEngine,enemySprite, targetX, targetY, ATTACK_MS, enemyAttackListener);

            this.view.getSpriteEngine().addTween(enemyAttackTween);
            this.view.getSpriteEngine().addTween(enemyReturnTween);

            enemyAttackTween.start();
        }
    }

    /**
     * Casts a spell for 2 MP. Below 2 MP it returns straight to COMBAT with a message. Otherwise a
     * 1000 ms cast tween applies the effect, then a 500 ms delay tween keeps the result on screen
     * before the enemy's turn or, if the enemy died, EXPLORING.
     */
    public void _spell(final Spell spell) {
        currentState = State.BLOCKED;
        view.showAt(0,0, "");

        if(player.getMagicPoints() < 2) {
            currentState = State.COMBAT;
            view.showAt(70,180, "MP LOW");
            view.setActionButtons();
        }else {
            getPlayer().useMagicPoints(2);
            updateStats();
            view.showAt(70,180, spell.getWords());

            // The delay tween is built first so the cast listener can start it; both use the
            // player sprite with null targets, and here they serve only for their duration and
            // listener.
            final Tween delayTween = new Tween(view.getSpriteEngine(), view.getPlayerSprite(), null, null , 500, new TweenEndedListener() {
                @Override
                public void onTweenEnd() {
                    if(getCurrentRoom().getEnemy().isAlive()) {
                        _enemyTurn();
                    } else {
                        view.getEnemySprite().setVisible(false);
                        currentState = State.EXPLORING;
                        view.showAt(0, 0, "");
                        view.setActionButtons();
                    }
                }
            });
            Tween castTween = new Tween(view.getSpriteEngine(), view.getPlayerSprite(), null, null , 1000, new TweenEndedListener() {
                @Override
                public void onTweenEnd() {
                    int weakMultiplier = 2;
                    int damage;
                    switch(spell.effect) {
                        case FIRE_DAMAGE:
                        case THUNDER_DAMAGE:
                            damage = 1;
                            switch (spell.effect) {
                                case FIRE_DAMAGE:
                                    // Elemental damage is round(random × 4) × 3, so 0, 3, 6, 9 or
                                    // 12, doubled against a weak race, and a roll of 0 is raised
                                    // to 1. For example, a roll of 2 against a fire-weak race
                                    // deals 2 × 3 × 2 = 12.
                                    damage = (int) Math.round(Math.random() * 4) * 3 * (getCurrentRoom().getEnemy().getRace().isWeakVsFire() ? weakMultiplier : 1);
                                    break;
                                case THUNDER_DAMAGE:
                                    damage = (int) Math.round(Math.random() * 4) * 3 * (getCurrentRoom().getEnemy().getRace().isWeakVsThunder() ? weakMultiplier : 1);
                                    break;
                                case PARAL:
                                    damage = 0;
                                    break;
                            }
                            if (damage < 1) damage = 1;
                            view.showAt(380, 180, "-" + damage);
                            view.drawExplosion(340,180);
                            getCurrentRoom().getEnemy().damage(damage);
                            break;
                        case PARAL:
                            // Succeeds when random exceeds 0.3, about 70% of casts, and sets a
                            // counter of floor(random × 2) + 2, i.e. 2 or 3, which _enemyTurn
                            // reduces by one each time it skips the enemy's move.
                            if(Math.random() > 0.3) {
                                view.showAt(380, 180, "Paralyzed");
                                getCurrentRoom().getEnemy().setParalyzed((int) Math.floor(Math.random() * 2) + 2);
                            } else {
                                view.showAt(380, 180, "Fail...");
                            }
                            break;
                    }
                    delayTween.start();
                }
            });

            view.getSpriteEngine().addTween(delayTween);
            view.getSpriteEngine().addTween(castTween);
            castTween.start();
        }
    }

    public Room getCurrentRoom() {
        return currentRoom;
    }

    /**
     * Past depth 25, one room in five holds only the tome and nothing else is rolled. Otherwise
     * independent draws give an item 40% of the time (of those, 10% armor, 10% weapon, 80%
     * potion), an enemy 40% and stairs 10%.
     */
    public Room getNewRoom() {
        Room ret = new Room();

        if(getLevel().getDepth() > 25 && Math.random() < 0.2) {
            ret.setItem(Item.KRAMORA_TOME);
        } else {
            if (Math.random() > 0.6) {
                double chance = Math.random();
                if (chance > 0.9) {
                    ret.setItem(getArmor());
                } else if (chance > 0.8) {
                    ret.setItem(getWeapon());
                } else {
                    ret.setItem(getPotion());
                }
            }
            if (Math.random() > 0.6) {
                ret.setEnemy(getMonster());
            }
            if (Math.random() > 0.9) {
                ret.setHasStairs(true);
            }

            // 1 + round(random × 3) gives 1 to 4, with 2 and 3 each twice as likely as 1 or 4 (1/3
            // against 1/6). The tome room skips this call and keeps Room's default index.
            ret.setBackgroundIndex((int) (1 + Math.round(Math.random() * 3)));
        }
        return ret;
    }

    /**
     * A room with a background only, drawn from the same distribution as getNewRoom.
     */
    public Room getEmptyRoom() {
        Room ret = new Room();
        ret.setBackgroundIndex((int) (1 + Math.round(Math.random() * 3)));
        return ret;
    }

    /**
     * floor(random × length) lands in 0 to length - 1, since Math.random stays below 1.
     */
    private Item getWeapon() {
       return WEAPONS[(int)Math.floor(Math.random() * WEAPONS.length )];
    }

    private Item getPotion() {
        return POTIONS[(int)Math.floor(Math.random() * POTIONS.length)];
    }

    private Item getArmor() {
        return ARMOR[(int)Math.floor(Math.random() * ARMOR.length )];
    }


    /**
     * Depth indexes racesByLevel directly, clamped to the last slot, so at depth 30 races come
     * from index 25. A race is then chosen uniformly from that list and wrapped in a new Monster.
     */
    private Monster getMonster() {
        int referenceLevel = level.getDepth();
        if(referenceLevel >= racesByLevel.length) {
            referenceLevel = racesByLevel.length-1;
        }
        return new Monster(racesByLevel[referenceLevel].get((int)Math.floor(Math.random() * racesByLevel[referenceLevel].size())) );
    }

    public State getCurrentState() {
        return currentState;
    }

    /**
     * Parks the new room's sprites one screen right, ready for the slide in _explore: the enemy
     * sprite at ENEMY_X + 512 and the offscreen item and background shifted by 512. Positions are
     * multiplied by the engine scale, and sprites with nothing to show are hidden.
     */
    private void prepareRoom() {
        Monster enemy = getCurrentRoom().getEnemy();
        if(enemy != null) {
            this.view.getEnemySprite().adjustX((View.ENEMY_X + 512f)* this.view.getSpriteEngine().getScale());
            this.view.getEnemySprite().setBitmap(this.view.getEnemyBitmap(enemy.getRace()));
            this.view.getEnemySprite().setVisible(true);
        } else {
            this.view.getEnemySprite().setVisible(false);
        }

        Item item = getCurrentRoom().getItem();
        if(item != null) {
            this.view.getOffscreenItemSprite().setBitmap(this.view.getItemBitmap(item));
            this.view.getOffscreenItemSprite().adjustX((View.ENEMY_X + 512f) * this.view.getSpriteEngine().getScale());
            this.view.getOffscreenItemSprite().setVisible(true);
        } else {
            this.view.getOffscreenItemSprite().setVisible(false);
        }

        this.view.getOffscreenBackgroundSprite().setBitmap(this.view.getBackgroundBitmap(getCurrentRoom().getBackgroundIndex()));
        this.view.getOffscreenBackgroundSprite().adjustX(this.view.getSpriteEngine().getScale() * 512f);
        this.view.getOffscreenBackgroundSprite().setVisible(true);


    }

    /**
     * Runs once the slide ends. The on-screen item sprite, which slid 512 left, returns to ENEMY_X
     * with the new room's item, and the main background takes the new bitmap at x = 0. The
     * offscreen pair is then hidden until the next prepareRoom.
     */
    private void roomTransitionFinished() {
        Sprite itemSprite = this.view.getItemSprite();
        itemSprite.adjustX(View.ENEMY_X * this.view.getSpriteEngine().getScale() );

        Item item = getCurrentRoom().getItem();
        if(item != null) {
            this.view.getItemSprite().setBitmap(this.view.getItemBitmap(item));
            this.view.getItemSprite().setVisible(true);
        } else {
            this.view.getItemSprite().setVisible(false);
        }

        this.view.getBackgroundSprite().setBitmap(this.view.getBackgroundBitmap(getCurrentRoom().getBackgroundIndex()));
        this.view.getBackgroundSprite().adjustX(0f);
        this.view.getOffscreenItemSprite().setVisible(false);
        this.view.getOffscreenBackgroundSprite().setVisible(false);
    }

    /**
     * Draws the first room directly in the on-screen sprites, without the offscreen slide used by
     * _explore.
     */
    private void initStaticRoom() {
        Item item = getCurrentRoom().getItem();
        if(item != null) {
            view.getItemSprite().setBitmap(view.getItemBitmap(item));
            view.getItemSprite().setVisible(true);
        } else {
            view.getItemSprite().setVisible(false);
        }

        Monster enemy = getCurrentRoom().getEnemy();
        if(enemy != null) {
            view.getEnemySprite().setBitmap(view.getEnemyBitmap(enemy.getRace()));
            view.getEnemySprite().setVisible(true);
        } else {
            view.getEnemySprite().setVisible(false);
        }
    }

    /**
     * Rewrites both labels from player and level, e.g. "HP:7/ 10 MP:8" and "Floor 3"; called after
     * HP, MP or depth changes.
     */
    private void updateStats() {
        view.getStatusLabel().setText("HP:"+getPlayer().getHitPoints() +"/ " + getPlayer().getMaxHitPoints() + " MP:" + getPlayer().getMagicPoints());
        view.getFloorLabel().setText("Floor " + getLevel().getDepth());
    }

    /**
     * Each spell pairs the words shown while casting with the Effect that the cast listener in
     * _spell switches on.
     */
    enum Spell {
        FIRE("PYR RAN!!", Effect.FIRE_DAMAGE), THUNDER("KRAK WON!!", Effect.THUNDER_DAMAGE), PARAL("XORNA WIK!!", Effect.PARAL);
        private String words;
        private Effect effect;

        Spell(String words, Effect effect) {
            this.words = words;
            this.effect = effect;
        }

        public Effect getEffect() {
            return effect;
        }

        public String getWords() {
            return words;
        }
    }
    enum Effect { FIRE_DAMAGE, THUNDER_DAMAGE, PARAL }

    /**
     * One value per button; State lists which of them each state offers.
     */
    public enum Action { EXPLORE, USE_STAIRS, ATTACK, MIND_MAGIC, PARALYZE, ELEMENTAL_MAGIC, FIRE_BOLT, THUNDER_BOLT, START_GAME, READ, NEXT_SCENE}
    /**
     * BLOCKED lists no actions and is used during animations and the win scenes.
     */
    public enum State {
        EXPLORING(Action.EXPLORE),
        COMBAT(Action.ATTACK, Action.MIND_MAGIC, Action.ELEMENTAL_MAGIC),
        COMBAT_MIND_MAGIC(Action.PARALYZE),
        COMBAT_ELEMENTAL_MAGIC(Action.FIRE_BOLT, Action.THUNDER_BOLT),
        DEAD(Action.START_GAME),
        WON_GAME(Action.READ),
        BLOCKED
        ;

        /**
         * Holds the varargs passed to the constructor, so it is empty for BLOCKED.
         */
        private Action[] actions;

        State(Action... actions) {
            this.actions = actions;
        }

        public Action[] getActions() {
            return actions;
        }
    }
}

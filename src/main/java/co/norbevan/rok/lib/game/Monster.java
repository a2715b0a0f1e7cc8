/*
 * Models one enemy as a Race plus a mutable hit point pool and a paralysis countdown. The Race
 * constants hold the static stats (attack, starting hit points, level range, elemental
 * weaknesses), and each Monster copies its starting hit points from its race. Combat code lowers
 * hit points through damage and checks isAlive. It sets paralysis by turns, calls
 * reduceParalysisCounter each turn and checks isParalyzed.
 */
package co.norbevan.rok.lib.game;

public class Monster {
    /**
     * Turns of paralysis left. Any value of 0 or less counts as not paralyzed.
     */
    private int paralysisCounter;

    public static enum Race {

                            // dmg | hp | fromLev | toLev | weakVsFire | weakVsThunder
        GUARD(1, 6, 1, 5, true, true),
        SOLDIER(3, 4, 1, 6, true, true),
        CROSSBOWMAN(2, 5, 1, 7, true, true),
        DIRE_WOLF(6, 10, 5, 15, true, false),
        PALADIN(4, 15, 5, 15, true, true),
        MONK(5, 15, 10, 20, false, false),
        SLAYER(8, 12, 10, 20, true, true),
        WIZARD(10, 12, 15, 25, false, false),
        GOLEM(6, 18, 15, 25, true, false),
        IRON_GUARDIAN(8, 20, 20, 25, false, true),
        HOLY_WYRM(12, 18, 20, 25, false, false);

        int attack;
        int baseHitPoints;
        int fromLevel;
        int toLevel;
        boolean weakVsFire;
        boolean weakVsThunder;

        private Race(int attack, int baseHitPoints, int fromLevel, int toLevel, boolean weakVsFire, boolean weakVsThunder) {
            this.attack = attack;
            this.baseHitPoints = baseHitPoints;
            this.fromLevel = fromLevel;
            this.toLevel = toLevel;
            this.weakVsFire = weakVsFire;
            this.weakVsThunder = weakVsThunder;
        }

        public int getAttack() {
            return attack;
        }

        public int getBaseHitPoints() {
            return baseHitPoints;
        }

        public int getFromLevel() {
            return fromLevel;
        }

        public int getToLevel() {
            return toLevel;
        }

        public boolean isWeakVsFire() {
            return weakVsFire;
        }

        public boolean isWeakVsThunder() {
            return weakVsThunder;
        }
    }

    private Race race;
    private int hitPoints;

    /**
     * The constructor is package-private, so only classes in the game package can create monsters.
     * Hit points start at the race's base, for example 6 for GUARD.
     */
    Monster(Race race) {
        this.race = race;
        hitPoints = race.getBaseHitPoints();
    }

    public Race getRace() {
        return race;
    }

    public boolean isAlive() {
        return hitPoints > 0;
    }

    /**
     * Nothing clamps the result, so hit points can go below zero. isAlive tests for greater than
     * 0, so a GUARD with 6 hit points that takes 8 damage ends at -2 and is dead.
     */
    public void damage(int damage) {
        hitPoints -= damage;
    }

    public void setParalyzed(int turns) {
        paralysisCounter = turns;
    }

    /**
     * The counter is decremented without a lower bound, so calling this after paralysis has ended
     * only pushes it further negative. isParalyzed stays false.
     */
    public void reduceParalysisCounter() {
        paralysisCounter--;
    }

    public boolean isParalyzed() {
        return paralysisCounter > 0;
    }

}

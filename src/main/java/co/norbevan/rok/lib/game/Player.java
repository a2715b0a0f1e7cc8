/*
 * Holds the player's hit points and their cap, magic points, and the equipped weapon and armor as
 * plain mutable state. Damage, healing and magic spending change the counters without bounds
 * checks, and isAlive reads only the hit points.
 */
package co.norbevan.rok.lib.game;

public class Player {
    private int hitPoints;
    private int maxHitPoints;
    private int magicPoints;
    private Item weapon;
    private Item armor;

    public int getHitPoints() {
        return hitPoints;
    }

    public void setHitPoints(int hitPoints) {
        this.hitPoints = hitPoints;
    }

    public int getMaxHitPoints() {
        return maxHitPoints;
    }

    public void setMaxHitPoints(int maxHitPoints) {
        this.maxHitPoints = maxHitPoints;
    }

    public int getMagicPoints() {
        return magicPoints;
    }

    public void setMagicPoints(int magicPoints) {
        this.magicPoints = magicPoints;
    }

    public Item getWeapon() {
        return weapon;
    }

    public void setWeapon(Item weapon) {
        this.weapon = weapon;
    }

    public Item getArmor() {
        return armor;
    }

    public void setArmor(Item armor) {
        this.armor = armor;
    }

    /**
     * Like Monster, damage is not clamped and any value at or below 0 counts as dead.
     */
    public boolean isAlive() {
        return hitPoints > 0;
    }

    public void damage(int damage) {
        // Subtracts without clamping. Hitting 10 HP for 12 leaves -2, and a negative amount raises
        // HP, even past maxHitPoints.
        hitPoints -= damage;
    }

    public void recoverHitPoints() {
        // Resets to the cap, so a later raise of maxHitPoints takes effect only on the next call.
        hitPoints = maxHitPoints;
    }

    /**
     * A methil potion adds the starting 10 magic points.
     */
    public void increaseMagicPoints() {
        magicPoints += 10;
    }

    public void useMagicPoints(int magicPoints) {
        // The balance is not checked, so 1 point minus 2 leaves -1.
        this.magicPoints -= magicPoints;
    }
}

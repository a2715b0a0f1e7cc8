/*
 * Lists every item a room can hold. Each item carries a category and an integer attribute, and
 * both are fixed when the constant is declared.
 */
package co.norbevan.rok.lib.game;

public enum Item {
    // Potions
    HERBOLARIA_POTION(ItemType.POTION, 0),
    METHIL_POTION(ItemType.POTION, 0),

    // Weapons
    DAGGER(ItemType.WEAPON, 1),
    MAGIC_DAGGER(ItemType.WEAPON, 2),
    STAFF(ItemType.WEAPON, 3),
    AXE(ItemType.WEAPON, 4),
    SWORD(ItemType.WEAPON, 5),
    MACE(ItemType.WEAPON, 6),
    MAGIC_SWORD(ItemType.WEAPON, 7),

    // Armor
    LEATHER(ItemType.ARMOR, 1),
    STUD_LEATHER(ItemType.ARMOR, 2),
    CHAIN(ItemType.ARMOR, 4),
    PLATE(ItemType.ARMOR, 6),
    MAGIC(ItemType.ARMOR, 8),


    // Special Items
    KRAMORA_TOME(ItemType.SPECIAL, 0);

    private ItemType itemType;
    /**
     * The attribute rises with tier inside each category: 1 to 7 for weapons and 1, 2, 4, 6, 8 for
     * armor. Potions and the special item have 0.
     */
    private int attribute;

    private Item(ItemType itemType, int attribute) {
        this.itemType = itemType;
        this.attribute = attribute;
    }

    public int getAttribute() {
        return attribute;
    }

    public ItemType getItemType() {
        return itemType;
    }
}

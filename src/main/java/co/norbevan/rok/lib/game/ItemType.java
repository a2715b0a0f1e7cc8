/*
 * Groups items into four categories, and each Item constant points to one of them.
 */
package co.norbevan.rok.lib.game;

public enum ItemType {POTION, WEAPON, ARMOR, SPECIAL}

/*
 * One board square: its column and row, the clue number, the correct letter, the player's letter
 * and whether it is blocked; the board generator uses -1 as the number for letters with no clue
 * number.
 */
package ol.criptograma.model;

public class Cell {
	public int x;
	public int y;
	public int number;
	public String rightLetter = "";
	/**
	 * The constructor leaves this unset, so it stays empty until a guess is stored.
	 */
	public String userLetter = "";
	public boolean disabled;
	
	public Cell(int x, int y, String rightLetter, int number, boolean disabled) {
		super();
		this.x = x;
		this.y = y;
		this.rightLetter = rightLetter;
		this.number = number;
		this.disabled = disabled;
	}
	
	@Override
	public String toString() {
		return "Cell{" +
				"x=" + x +
				", y=" + y +
				", number=" + number +
				", rightLetter=" + rightLetter +
				", userLetter=" + userLetter +
				", disabled=" + disabled +
				'}';
	}
}

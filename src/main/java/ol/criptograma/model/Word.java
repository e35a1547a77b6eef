/*
 * Holds a word's spelling and its meaning, both read-only. The model's loader stores the spelling
 * trimmed and upper-cased, and groups words by its length.
 */
package ol.criptograma.model;

public class Word {
	private String writing = "";
	private String meaning = "";

	public Word(String writing, String meaning) {
		super();
		
		this.writing = writing;
		this.meaning = meaning;
	}

	public String getWriting() {
		return writing;
	}
	
	public String getMeaning() {
		return meaning;
	}
	
	@Override
	public String toString() {
		return "Word{" +
				"writing=" + writing +
				", meaning=" + meaning +
				'}';
	}
}

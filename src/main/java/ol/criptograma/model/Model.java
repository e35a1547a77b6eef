package ol.criptograma.model;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Single shared game state: layout measures, loaded words, the current board and the keyboard per
 * line.
 */
public class Model {

	// ------- tipos enumerados
	
	public static enum STATUS {
		NONE,
		LOADING_WORDS,
		LOADING_WORDS_ERROR,
		MAIN_MENU,
		GAME_STARTED,
		GAME_OPTIONS
	}
	
	public static enum VERSION {
		FREE,
		PREMIUM
	}

	// ------- inner classes
	
	private class SelectedWord {
		public int startPosition;
		public Word word;
		
		public SelectedWord(int startPosition, Word word) {
			super();
			this.startPosition = startPosition;
			this.word = word;
		}
	}

	// ------- tamanhos das fontes
	
	private float fontSize;
	
	private float gameOptionsButtonHeight;
	private float gameOptionsButtonFontSize;
	private float gameOptionsButtonY;
	
	private float cellFontSize;
	private float cellNumberFontSize;
	private float keyFontSize;
	
	// ------- layout

	// área da palavra em destaque
	private float layoutFeaturedWordsHeight;
	private float layoutFeaturedWordsY;
	
	// área da tabela de palavras
	private float layoutWordsTableHeight;
	private float layoutWordsTableY;

	// área da exibição do significado da palavra
	private float layoutWordMeaningHeight;
	private float layoutWordMeaningY;
	
	// área do tecladinho
	private float layoutKeyboardHeight;
	private float layoutKeyboardY;

	// ------- local vars
	
	private int horizontalMaxLetters;
	private int verticalMaxLetters;
	
	private float cellSize;
	private float keySize;
	
	private Word featuredWord;
	private int featuredWordColumn;
	
	private int keyLengthPerLine;
	private int keyLineCount;
	
	// para sinalizar para o fragmento fazer a resolução
	private boolean showResolution;
	
	// ------- variáveis
	
	// mapa da tabela
	private Cell wordsTable[][];
	
	// contém todas as palavras carregadas
	private List<Word> words;
	
	// contém todas as palavras separadas pelo tamanho delas, indexadas pelo tamanho delas (ArrayList) ; é usado na criação da tabela das palavras
	private Map<Integer, ArrayList<Word>> wordsMap;
	
	// contém as palavras do jogo e suas posições iniciais em X
	private List<SelectedWord> gameWords;
	
	// contém as teclas que serão exibidas no teclado especial, por linha da tabela
	private Map<Integer, List<String>> keysOfLine;
	
	// qual foi a linha selecionada e a coluna selecionada, que serão usadas na seleção de letras através do tecladinho
	private int selectedLine;
	private int selectedColumn;
	
	// versão normal ou versão premium
	private VERSION version;
	
	// estado atual da aplicação
	private STATUS status = STATUS.NONE;
	
	// ordem das teclas no teclado: -1 é o backspace e -2 é a tecla de marcação
	private int[] keyIndexOrder;
	
	private static Model model;

	// ------- construtor

	private Model(VERSION version) {
		// inicializa as variáveis
		this.layoutFeaturedWordsHeight = 0f;
		this.layoutWordsTableHeight = 0f;
		this.layoutWordMeaningHeight = 0f;
		this.layoutKeyboardHeight = 0f;
		this.words = new ArrayList<Word>();
		this.wordsMap = new HashMap<Integer, ArrayList<Word>>();
		this.gameWords = new ArrayList<Model.SelectedWord>();
		this.keysOfLine = new HashMap<Integer, List<String>>();
		
		this.version = version;
		
		// nao deixa ninguém instanciar
	}
	
	/**
	 * The version is used only on the first call. Later calls return the existing instance
	 * whatever version they pass.
	 */
	public static Model getInstance(VERSION version) {
		if (model==null) {
			model = new Model(version);
		}
		return model;
	}
	
	// ------- métodos de inicialização
	
	public void init(int width, int height) {
		// definindo as constantes do tamanho de fonte e espaçamentos
		int column = 10;

		// The switch throws if ScreenInfo.screenSize is null, so ScreenInfo.init must run before
		// this.
		switch (ScreenInfo.screenSize) {
			case SMALL:
				// 		POSICIONAMENTOS DA TABELA
				initNormal(width, height, column);
				break;
			case NORMAL:
				// 		POSICIONAMENTOS DA TABELA
				initNormal(width, height, column);
				break;
			case LARGE:
				// 		POSICIONAMENTOS DA TABELA
				initNormal(width, height, column);
				break;
			case XLARGE:
				// 		POSICIONAMENTOS DA TABELA
				initNormal(width, height, column);
				break;
		}
	}

	/**
	 * The order matters. keySize and fontSize feed calculateLayoutHeights, whose heights feed the
	 * Ys and the vertical letter count.
	 */
	private void initNormal(int width, int height, int column) {
		gameOptionsButtonHeight = height/9f;
		gameOptionsButtonFontSize = gameOptionsButtonHeight * 0.3f;
		// Centres a block of seven button heights. With height 1800, each button is 200 and the
		// block starts at Y 200.
		gameOptionsButtonY = (height-7f*gameOptionsButtonHeight)/2;

		fontSize = 21f;

		keyLengthPerLine = 6;
		keyLineCount = 2;

		// Both divisions are integer divisions. With width 1085, keySize is 180 and cellSize is
		// 108; the remainder is dropped.
		keySize = width/keyLengthPerLine;
		cellSize = width/ column;

		// calculando o tamanho e altura das áreas dos componentes
		calculateLayoutHeights(width, height);
		// calculando as Y das áreas dos componentes
		calculateLayoutYs();
		// calculando quantas letras serão exibidas na horizontal e vertical
		calculateHorizontalAndVerticalMaxLetters(width, height);

		cellFontSize = cellSize * 0.75f;
		cellNumberFontSize = cellSize * 0.25f;
		keyFontSize = keySize * 0.6f;

		// There are 12 entries, one per key of the 6 by 2 grid. -1 is backspace at the end of row
		// 0 and -2 is the flag key at the end of row 1. 0 to 9 index the selected line's letters.
		keyIndexOrder = new int[]{0, 1, 2, 3, 4, -1, 5, 6, 7, 8, 9, -2};
	}

	private void initXLarge(int width, int height, int column) {
		gameOptionsButtonHeight = height/9f;
		gameOptionsButtonFontSize = gameOptionsButtonHeight * 0.3f;
		gameOptionsButtonY = (height-7f*gameOptionsButtonHeight)/2;

		fontSize = 24f;

		keyLengthPerLine = 11;
		keyLineCount = 4;

		keySize = width/keyLengthPerLine;
		cellSize = width/ column;

		// calculando o tamanho e altura das áreas dos componentes
		calculateLayoutHeights(width, height);
		// calculando as Y das áreas dos componentes
		calculateLayoutYs();
		// calculando quantas letras serão exibidas na horizontal e vertical
		calculateHorizontalAndVerticalMaxLetters(width, height);

		cellFontSize = cellSize * 0.75f;
		cellNumberFontSize = cellSize * 0.25f;
		keyFontSize = keySize * 0.6f;

		keyIndexOrder = new int[]{0, 1, 2, 3, 4, -1, 5, 6, 7, 8, 9, -2};
	}

	/**
	 * With fontSize 21, keySize 180 and height 1800: featured 76.3, meaning 53.2, keyboard 360,
	 * table 1310.5. The table takes whatever height is left.
	 */
	private void calculateLayoutHeights(int width, int height) {
		// área da palavra em destaque <3 linhas de fonte>
		layoutFeaturedWordsHeight = fontSize*3*1.1f+(fontSize/3);

		// área da decriçao da palavra <2 linhas de fonte>
		layoutWordMeaningHeight = 2*fontSize*1.1f+(fontSize/3);

		// área do teclado <keySize*lineCount>
		layoutKeyboardHeight = keySize*keyLineCount;

		// área da tabela <alturaTotal - demais áreas>
		layoutWordsTableHeight = height -

				  layoutFeaturedWordsHeight -
				  layoutWordMeaningHeight -

				  layoutKeyboardHeight;
	}

	/**
	 * Stacks the areas top to bottom: featured word, table, meaning, keyboard.
	 */
	private void calculateLayoutYs() {
		layoutFeaturedWordsY = 0;
		layoutWordsTableY = layoutFeaturedWordsY + layoutFeaturedWordsHeight;
		layoutWordMeaningY = layoutWordsTableY + layoutWordsTableHeight;
		layoutKeyboardY = layoutWordMeaningY + layoutWordMeaningHeight;
	}

	/**
	 * Continuing the example: 1080/108 gives 10 columns, and 1310.5/108 truncates to 12 lines.
	 */
	private void calculateHorizontalAndVerticalMaxLetters(int width, int height) {
		horizontalMaxLetters = (int)(width/cellSize);
		verticalMaxLetters = (int) (layoutWordsTableHeight / cellSize);
	}

	// ------- getters e setters

	public VERSION getVersion() {
		return version;
	}
	
	public STATUS getStatus() {
		return status;
	}

	public float getGameOptionsButtonY() {
		return gameOptionsButtonY;
	}

	public float getGameOptionsButtonHeight() {
		return gameOptionsButtonHeight;
	}

	public void setGameOptionsButtonHeight(float gameOptionsButtonHeight) {
		this.gameOptionsButtonHeight = gameOptionsButtonHeight;
	}

	public float getGameOptionsButtonFontSize() {
		return gameOptionsButtonFontSize;
	}

	public void setGameOptionsButtonFontSize(float gameOptionsButtonFontSize) {
		this.gameOptionsButtonFontSize = gameOptionsButtonFontSize;
	}

	public float getFontSize() {
		return fontSize;
	}

	public float getCellSize() {
		return cellSize;
	}

	public float getCellFontSize() {
		return cellFontSize;
	}

	public float getCellNumberFontSize() {
		return cellNumberFontSize;
	}

	public float getKeySize() {
		return keySize;
	}

	public float getKeyFontSize() {
		return keyFontSize;
	}

	public int getKeyLengthPerLine() {
		return keyLengthPerLine;
	}

	public int getKeyLineCount() {
		return keyLineCount;
	}

	public float getLayoutFeaturedWordsHeight() {
		return layoutFeaturedWordsHeight;
	}

	public float getLayoutWordsTableHeight() {
		return layoutWordsTableHeight;
	}

	public float getLayoutWordMeaningHeight() {
		return layoutWordMeaningHeight;
	}

	public float getLayoutKeyboardHeight() {
		return layoutKeyboardHeight;
	}

	public float getLayoutFeaturedWordsY() {
		return layoutFeaturedWordsY;
	}

	public float getLayoutWordsTableY() {
		return layoutWordsTableY;
	}

	public float getLayoutWordMeaningY() {
		return layoutWordMeaningY;
	}

	public float getLayoutKeyboardY() {
		return layoutKeyboardY;
	}
	
	public boolean isShowResolution() {
		return showResolution;
	}

	public int getHorizontalMaxLetters() {
		return horizontalMaxLetters;
	}
	
	public int getVerticalMaxLetters() {
		return verticalMaxLetters;
	}

	/**
	 * Only whole cells count, so this can be below layoutWordsTableHeight. With the example, 108 *
	 * 12 = 1296 against 1310.5.
	 */
	public float getRealTableHeight() {
		return model.getCellSize() * model.getVerticalMaxLetters();
	}

	// ------- métodos

	// método usado pelo listener para selecionar a linha e coluna
	public void setSelectedCell(int x, int y) {
		// se a linha y não tiver palavra, não faço nada
		SelectedWord selectedWord = null;
		try {
			selectedWord = gameWords.get(y);
		} catch (Exception e) {
		}

		// checagem extra para não selecionar área vazia da linha
		if (selectedWord!=null &&
				x>=selectedWord.startPosition &&
				x<=(selectedWord.startPosition+selectedWord.word.getWriting().length()-1) &&
				y>=0 &&
				y<=(verticalMaxLetters-1)) {

			selectedColumn = x;
			selectedLine = y;
		}
	}

	public int getSelectedColumn() {
		return selectedColumn;
	}

	public int getSelectedLine() {
		return selectedLine;
	}
	
	/**
	 * selectedLine must index gameWords, which holds one entry per table line.
	 */
	public Word getSelectedWord() {
		return gameWords.get(selectedLine).word;
	}
	
	public Word getFeaturedWord() {
		return featuredWord;
	}
	
	public int getFeaturedWordColumn() {
		return featuredWordColumn;
	}

	// ------- métodos de exame dos status e performance do jogo

	// metodo para carregar em memória todas as palavras
	public void loadAllWords() {
		// se não tiver estado none, ele não tenta fazer esta carga, evitando reentrância
		if (status==STATUS.NONE) {
			status = STATUS.LOADING_WORDS;
			BufferedReader br = null;
			try {
				words.clear();
				
				// The resource is resolved relative to this class's package. If it is missing, the
				// exception leads to LOADING_WORDS_ERROR.
				br = new BufferedReader(new InputStreamReader(this.getClass().getResourceAsStream("words.txt")));
				for (;;) {
					String linha = br.readLine();
					
					if (linha==null) {
						break;
					}
					
					// se linha vazia ou comentário
					if (linha.trim().isEmpty() || linha.startsWith("#")) {
						continue;
					}

					// após lida a linha, ponho no mapa das palavras
					String info[] = linha.split("\\|");
					Word word = new Word(info[0].trim().toUpperCase(), info[1].trim());
					words.add(word);
					
					// The key is the length of the upper-cased writing, the value that
					// generateNewWordsTable later matches against the line count.
					ArrayList<Word> ps = wordsMap.get(word.getWriting().length());
					if (ps==null) {
						ps = new ArrayList<Word>();
						wordsMap.put(word.getWriting().length(), ps);
					}
					ps.add(word);
				}
				br.close();
				
				status = STATUS.MAIN_MENU;
			} catch (Exception e) {
				status = STATUS.LOADING_WORDS_ERROR;
				// o leitor também é fechado quando a leitura falha no meio do arquivo
				try {
					if (br!=null) {
						br.close();
					}
				} catch (Exception ignored) {
				}
			}
		}
	}
	
	// distribui as palavras no tabuleiro
	public void generateNewWordsTable(int width, int height) {
		
		// Resets the selection before building. The real first cell is chosen after the table
		// exists.
		selectedColumn = 0;
		selectedLine = 0;
		
		// para o fragmento desenhar a tabela normal
		showResolution = false;
		
		boolean error = true;

		// Each attempt reruns init, because the loop below may have lowered verticalMaxLetters and
		// the retry must start from the full height.
		l1: while (error) {
			init(width, height);

			// tenho que tirar a carga antiga
			gameWords.clear();

			// tenta carregar uma palavra do tamanho exato da altura da tabela de palavras
			List<Word> featuredWords = null;
			// Shrinks the table until some word has exactly that many letters. The featured word
			// then has one letter per line.
			while (featuredWords == null) {
				// obter palavras com o tamanho da altura máxima vertical
				featuredWords = wordsMap.get(verticalMaxLetters);

				// se não houver palavras com aquele tamanho, diminui a altura da tabela
				if (featuredWords == null) {
					verticalMaxLetters--;
				}
			}

			// em último caso, repetir a operação toda novamente:
			if (featuredWords == null) {
				error = true;
				continue;
			}

			// pegando a palavra em destaque e a coluna dela ao acaso
			featuredWord = featuredWords.get((int) (Math.random() * featuredWords.size()));
			// sem estouro pra esquerda e pra direita...
			featuredWordColumn = (int) (Math.random() * (horizontalMaxLetters - 2)) + 1;

			// garante que não repita palavras no tabuleiro
			Set<String> usedWords = new HashSet<String>();
			usedWords.add(featuredWord.getWriting());

			// para cada linha, procurar uma palavra ao acaso que contenha a letra da palavra em destaque daquela linha
			// e que caiba na horizontal quando alinhada à coluna da palavra em destaque
			int line = 0;
			while (line < verticalMaxLetters) {
				int tentativa = 0;

				// letra da palavra em destaque na linha atual
				String lineLetter = featuredWord.getWriting().substring(line, line + 1);

				boolean ok = false;
				do {
					tentativa++;
					// depois de muitas tentativas sem achar palavra, recomeço escolhendo nova palavra em destaque
					if (tentativa>2000) {
						error = true;
						continue l1;
					}

					Word candidateWord = words.get((int) (Math.random() * words.size()));

					// procurar a letra da palavra do line atual nesta palavra procurada...
					int posIni = candidateWord.getWriting().indexOf(lineLetter);

					if (posIni >= 0) {
						int candidateWordInitCol = featuredWordColumn - posIni;
						int candidateWordFinCol = (candidateWordInitCol + (candidateWord.getWriting().length() - 1));

						// The word must fit inside the columns and must not already be on the
						// board.
						if (candidateWordInitCol >= 0 && candidateWordFinCol < horizontalMaxLetters
								&& !usedWords.contains(candidateWord.getWriting())) {
							usedWords.add(candidateWord.getWriting());

							gameWords.add(new SelectedWord(candidateWordInitCol, candidateWord));

							// quando consegue inserir palavra para esta line, incrementar
							line++;
							ok = true;
						}
					}
				} while (!ok);
			}

			error = false;
		}

		// Column-first array: width x height, indexed [x][y].
		wordsTable = new Cell[horizontalMaxLetters][verticalMaxLetters];

		// inicialmente, todas as células vazias e desabilitadas
		for (int y = 0; y < verticalMaxLetters; y++) {
			for (int x = 0; x < horizontalMaxLetters; x++) {
				wordsTable[x][y] = new Cell(x, y, "", 0, true);
			}
		}

		// colocar na tabela as palavras no lugar certo, numerando cada letra distinta
		int cellLastNumber = 0;
		// mapa de números alinhados às letras, fora da coluna da palavra em destaque
		Map<String, Integer> cellNumbers = new HashMap<String, Integer>();
		for (int y = 0; y < verticalMaxLetters; y++) {
			SelectedWord lineWord = gameWords.get(y);
			for (int x = 0; x < horizontalMaxLetters; x++) {
				// apenas as posições ocupadas pela palavra da linha
				if (x >= lineWord.startPosition && x < lineWord.startPosition + lineWord.word.getWriting().length()) {
					String letter = lineWord.word.getWriting().substring(x - lineWord.startPosition, x - lineWord.startPosition + 1);
					Integer cellNumber = cellNumbers.get(letter);
					if (cellNumber==null && featuredWordColumn!=x) {
						cellLastNumber++;
						cellNumber = cellLastNumber;
						cellNumbers.put(letter, cellNumber);
					}

					if (cellNumber==null || featuredWordColumn==x) {
						cellNumber = -1;
					}

					wordsTable[x][y].rightLetter = letter;
					wordsTable[x][y].number = cellNumber;
					wordsTable[x][y].disabled = false;
				}
			}
		}

		// preenche o tecladinho
		createKeyboard();

		status = STATUS.GAME_STARTED;

		// seleciona a primeira célula válida da linha 0
		for (int x = 0; x < wordsTable.length; x++) {
			if (!wordsTable[x][0].disabled) {
				selectedColumn = x;
				selectedLine = 0;
				break;
			}
		}
	}

	// método que o fragmento usa para perguntar sobre a célula
	// ou se ele está vazia, etc
	public Cell getWordsTableCell(int x, int y) {
		return wordsTable[x][y];
	}
	
	// monta o mapa do teclado para cada linha da tabela
	private void createKeyboard() {
		// primeiro, limpo o conteúdo antigo
		keysOfLine.clear();
		
		switch (ScreenInfo.screenSize) {
			case SMALL:
				// criando o teclado
				createKeyboardForNormalScreen();
				break;
			case NORMAL:
				// criando o teclado
				createKeyboardForNormalScreen();
				break;
			case LARGE:
				// criando o teclado
				createKeyboardForNormalScreen();
				break;
			case XLARGE:
				// criando o teclado
				createKeyboardForNormalScreen();
				break;
		}
	}

	private void createKeyboardForNormalScreen() {
		// wordsTable[0].length is the line count, because the array is indexed [x][y].
		for (int y = 0; y < wordsTable[0].length; y++) {
			// vai adicionando as letras para esta linha do mapa de letras
			List<String> letras = keysOfLine.get(y);
			if (letras==null) {
				letras = new ArrayList<String>();
				keysOfLine.put(y, letras);
			}

			// adiciona as letras únicas desta linha
			for (int x = 0; x < wordsTable.length; x++) {
				Cell c = wordsTable[x][y];
				if (!c.disabled && !letras.contains(c.rightLetter)) {
					letras.add(c.rightLetter);
				}
			}

			// completa com letras aleatórias até 10 teclas
			while (letras.size() < 10) {
				String letraAleatoria = getRandomLetter();
				if (!letras.contains(letraAleatoria)) {
					letras.add(letraAleatoria);
				}
			}

			// shuffle mistura para não revelar a ordem original das letras
			Collections.shuffle(letras, new Random(System.nanoTime()));
		}
	}
	
	private String getRandomLetter() {
		String letras[] = {"A","Á","Â","Ã","B", "C", "D", "E", "É", "Ê", "F", "G", "H", "I", "Í", "J", "K", "L", "M", "N", "O", "Ó", "Ô", "Õ", "P", "Q", "R", "S", "T", "U", "Ú", "V", "W", "X", "Y", "Z"};
		return letras[(int) (Math.random()*letras.length)];
	}
	
	// retorna o caractere referente à posição x e y descrita do teclado
    public String getKeyboardKey(int x, int y) {
		String letter = "";

		switch (ScreenInfo.screenSize) {
			case SMALL:
				letter = getKeyboardKeyForNormalScreen(x, y);
				break;
			case NORMAL:
				letter = getKeyboardKeyForNormalScreen(x, y);
				break;
			case LARGE:
				letter = getKeyboardKeyForNormalScreen(x, y);
				break;
			case XLARGE:
				letter = getKeyboardKeyForNormalScreen(x, y);
				break;
		}

        return letter;
    }

	private String getKeyboardKeyForNormalScreen(int x, int y) {
		String letter;
		if (isBackspaceKey(x, y)) {
			letter = "<";
		} else if (isFlagKey(x, y)) {
            letter = "#";
        } else {
            // índice da tecla na ordem definida em keyIndexOrder
            int index = (keyLengthPerLine * y) + x;
			letter = "";
			try {
				letter = keysOfLine.get(selectedLine).get(keyIndexOrder[index]);
			} catch (Exception e) {
				// tecla sem letra: fica vazia
			}
        }
        return letter;
	}

   // retorna se a coordenada X e Y referencia ao backspace
    public boolean isBackspaceKey(int x, int y) {
		int index = (keyLengthPerLine * y) + x;
		return keyIndexOrder[index]==-1;
    }

	// retorna se a coordenada X e Y representa a tecla de marcação da célula
	public boolean isFlagKey(int x, int y) {
		// Row 1, column 5 gives index 11, which is -2.
		int index = (keyLengthPerLine * y) + x;
		return keyIndexOrder[index]==-2;
	}

	// este método é usado pela aplicação para saber da necessidade de ir para opções do jogo
	public void startGameOptions() {
		status = STATUS.GAME_OPTIONS;
	}
	
	// este método é usado pela aplicação para saber da necessidade de retornar das opções de jogo retornando para o jogo atual
	public void backToGame() {
		status = STATUS.GAME_STARTED;
	}

	/**
	 * Sets the flag the fragment reads to draw the solved table. It stays set until the next
	 * generateNewWordsTable.
	 */
	public void showResolution() {
		showResolution = true;
		status = STATUS.GAME_STARTED;
	}
}

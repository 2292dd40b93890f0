/*
 * Runs a numbered console menu over standard input and output, with static helpers to read a line,
 * read a masked password, ask a yes/no question and parse number lists. The constructor copies the
 * caller's items and appends an ExitItem, so the last position is always the exit entry. Menu.run
 * prints the menu, reads a line, turns it into sorted indexes through parseChoices and
 * parseNumberList, and runs each chosen item until one reports exitAfterRun true, then returns
 * that item's index.
 */
package com.novell.nds.dirxml.util;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

class Menu {
	public static final int RESPONSE_CANCEL = -1;
	public static final int RESPONSE_NO = 0;
	public static final int RESPONSE_YES = 1;

	private static LocalizedMessageSource messageSource = new LocalizedMessageSource(
			"com.novell.nds.dirxml.util.Menu");
	private static final String MSG_EXIT = "mp_exit";
	private static final String MSG_ITEM_LABEL = "mp_ilbl";
	private static final String MSG_MULTI_PROMPT = "mp_mulprmt";
	private static final String MSG_SINGLE_PROMPT = "mp_sglprmt";
	private static final String MSG_MULTI_ERR = "mp_mulerr";
	private static final String MSG_SINGLE_ERR = "mp_sglerr";
	private static final String MSG_YES = "mp_yes";
	private static final String MSG_NO = "mp_no";
	private static final String MSG_YN_QUESTION = "mp_pyn";

	/**
	 * This is the number the user types to pick the exit entry, whatever its list position;
	 * selectorWidth is the length of the label built from it and sets the header indent.
	 */
	private static final int EXIT_INDEX = 99;
	private static int selectorWidth = messageSource.getMessage(MSG_ITEM_LABEL,
			new Object[] { new Integer(EXIT_INDEX) }).length();

	private String label;
	private String header;
	private List items;
	private boolean allowMultiSelect;

	Menu(String label, String header, String exitPrompt, List items) {
		this.label = label;
		this.header = header;
		this.items = new LinkedList();

		for (Iterator iter = items.iterator(); iter.hasNext();) {
			this.items.add(iter.next());
		}

		if (exitPrompt == null) {
			exitPrompt = messageSource.getMessage(MSG_EXIT, null);
		}
		// The exit entry goes after the copied items, so run and parseChoices treat index
		// items.size() - 1 as exit.
		this.items.add(new ExitItem(exitPrompt));
		allowMultiSelect = false;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setAllowMultiSelect(boolean allowMultiSelect) {
		this.allowMultiSelect = allowMultiSelect;
	}

	static String promptForData(String prompt) throws IOException {
		if (prompt != null) {
			System.out.print(prompt);
		}
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		int ic;

		// Reads bytes up to a newline or end of stream, so nothing after the line is taken from
		// standard input (lines typed or piped ahead, or a document read later); trim also drops
		// the carriage return of a CRLF line. End of stream yields what was read so far, and
		// throws when that is nothing, as no further answer can come.
		while (((ic = System.in.read()) != -1) && (ic != '\n')) {
			buf.write(ic);
		}
		if (ic == -1 && buf.size() == 0) {
			throw new EOFException();
		}
		return buf.toString().trim();
	}

	static String promptForPassword(String prompt) throws IOException {

		// On a system whose os.name contains netware the password is read after a plain prompt;
		// elsewhere MaskingThread prints the prompt and hides the typed echo.
		boolean isConsoleJVM = System.getProperty("os.name").toLowerCase()
				.indexOf("netware") != -1;
		MaskingThread maskThread = null;
		String password = null;

		if (!isConsoleJVM) {
			maskThread = new MaskingThread(prompt);
			Thread thread = new Thread(maskThread);
			thread.setPriority(Thread.MAX_PRIORITY);
			thread.start();
		}

		try {
			if (isConsoleJVM) {
				password = Menu.promptForData(prompt);
			} else {
				Thread.yield();
				password = Menu.promptForData(null);
			}
		} finally {
			if (!isConsoleJVM) {
				// Stopped in finally so the masking loop ends even when reading throws, such as an
				// EOFException.
				maskThread.stop();
			}
		}
		return password;
	}

	public static int getYesNoResponse(String question) {
		int response = RESPONSE_CANCEL;
		String yes = messageSource.getMessage(MSG_YES, null);
		String no = messageSource.getMessage(MSG_NO, null);
		String prompt = messageSource.getMessage(MSG_YN_QUESTION,
				new Object[] { question });

		try {
			String userResponse = promptForData(prompt);

			if ((userResponse != null) && (userResponse.length() != 0)) {
				// A full match of the localized yes word, ignoring case, or a single character
				// equal to its first letter counts as yes; yes is tested first, so a letter shared
				// by both words means yes.
				if (yes.equalsIgnoreCase(userResponse)
						|| ((userResponse.length() == 1) && (Character
								.toUpperCase(userResponse.charAt(0)) == Character
								.toUpperCase(yes.charAt(0))))) {
					response = RESPONSE_YES;
				} else if (no.equalsIgnoreCase(userResponse)
						|| ((userResponse.length() == 1) && (Character
								.toUpperCase(userResponse.charAt(0)) == Character
								.toUpperCase(no.charAt(0))))) {
					response = RESPONSE_NO;
				}
			}
		} catch (Throwable e) {
			// nothing to do here...
		}
		// Empty or unmatched input leaves RESPONSE_CANCEL, as does any exception from reading,
		// including end of input.
		return response;
	}

	private String constructHeader() {
		String result = null;

		if (header != null) {
			// The header is indented by selectorWidth spaces and underlined with one '=' per
			// header character on a second, equally indented line.
			StringBuffer buf = new StringBuffer(selectorWidth * 2
					+ header.length() * 2 + 1);

			for (int i = 0; i < selectorWidth; i++) {
				buf.append(' ');
			}
			buf.append(header);
			buf.append('\n');
			for (int i = 0; i < selectorWidth; i++) {
				buf.append(' ');
			}
			for (int i = 0; i < header.length(); i++) {
				buf.append('=');
			}
			result = buf.toString();
		}
		return result;
	}

	int run() throws IOException {
		int result = items.size() - 1;
		boolean done = false;
		String header = constructHeader();
		String selectionPrompt = allowMultiSelect ? messageSource.getMessage(
				MSG_MULTI_PROMPT, null) : messageSource.getMessage(
				MSG_SINGLE_PROMPT, null);

		String itemLabels[] = new String[items.size()];
		StringBuffer itemNumber = new StringBuffer(3);
		int i = 1;

		// Numbers below 10 get a leading space, e.g. " 3"; after the loop i equals items.size(),
		// so the last slot gets the label for 99. Three items plus exit show " 1", " 2", " 3" and
		// 99.
		for (; i <= items.size() - 1; i++) {
			itemNumber.setLength(0);
			if (i < 10) {
				itemNumber.append(' ');
			}
			itemNumber.append(i);
			itemLabels[i - 1] = messageSource.getMessage(MSG_ITEM_LABEL,
					new Object[] { itemNumber.toString() });
		}
		itemLabels[i - 1] = messageSource
				.getMessage(MSG_ITEM_LABEL, new Object[] { Integer
						.toString(EXIT_INDEX) });

		while (!done) {
			System.out.println("\n\n" + label + "\n");
			if (header != null) {
				System.out.println(header);
			}
			int n = 0;

			for (Iterator iter = items.iterator(); iter.hasNext(); n++) {
				MenuItem item = (MenuItem) iter.next();

				System.out.print(itemLabels[n]);
				System.out.println(item.getDisplayString());
			}
			System.out.println();
			// This read is outside the try, so an EOFException at end of input leaves run through
			// its throws clause.
			String userSelection = promptForData(selectionPrompt);

			try {
				int[] selections = parseChoices(userSelection);

				// An empty or blank line gives null here, and the menu is simply shown again
				// without an error.
				if ((selections != null) && (selections.length > 0)) {
					// Single-select mode accepts only one number; two or more go to the error
					// message.
					if (allowMultiSelect || (selections.length == 1)) {
						for (int j = 0; j < selections.length; j++) {
							MenuItem item = (MenuItem) items
									.get(selections[j]);

							if (item != null) {
								item.run();

								// When several chosen items exit, the highest index is returned,
								// since the selections are sorted ascending.
								if (item.exitAfterRun()) {
									done = true;
									result = selections[j];
								}
							} else {
								throw new NumberFormatException();
							}
						}
					} else {
						throw new NumberFormatException();
					}
				}
			} catch (NumberFormatException nfe) {
				String err;

				if (allowMultiSelect) {
					err = messageSource
							.getMessage(
									MSG_MULTI_ERR,
									new Object[] { new Integer(items.size()) });
				} else {
					err = messageSource.getMessage(MSG_SINGLE_ERR,
							new Object[] { new Integer(items.size()) });
				}
				System.out.println();
				System.out.println(err);
				System.out.println();
			}
		}
		return result;
	}

	private int[] parseChoices(String userSelection)
			throws NumberFormatException {
		int[] selections = parseNumberList(userSelection);

		if ((selections == null) || (selections.length == 0)) {
			selections = null;
		} else {
			// 99 maps to the exit entry; 1 to items.size() map to index minus one, so the exit
			// entry's own number also selects it. With three items plus exit, "2 99" becomes
			// indexes 1 and 3, while 0 or 5 throws.
			for (int i = 0; i < selections.length; i++) {
				if (selections[i] == EXIT_INDEX) {
					selections[i] = items.size() - 1;
				} else if ((selections[i] < 1)
						|| (selections[i] > items.size())) {
					throw new NumberFormatException();
				} else {
					selections[i] -= 1; // convert number to array index
				}
			}
			// Sorting runs chosen items in list order and puts the exit entry last; duplicates are
			// kept, so "1,1" runs item 1 twice in multi-select mode.
			Arrays.sort(selections);
		}
		return selections;
	}

	public static int[] parseNumberList(String list)
			throws NumberFormatException {
		int[] result = null;

		if ((list != null) && (list.length() != 0)) {
			List numbers = new ArrayList();
			// Splits on spaces, tabs, commas and semicolons with repeats collapsed, so "1, 3;;5"
			// yields {1, 3, 5}; a non-numeric or out-of-range token throws NumberFormatException,
			// and a line of only separators returns null.
			StringTokenizer tokenizer = new StringTokenizer(list, " \t,;");

			while (tokenizer.hasMoreTokens()) {
				int num = Integer.parseInt(tokenizer.nextToken());
				numbers.add(new Integer(num));
			}
			if (numbers.size() != 0) {
				result = new int[numbers.size()];

				for (int i = 0; i < numbers.size(); i++) {
					result[i] = ((Integer) numbers.get(i)).intValue();
				}
			}
		}
		return result;
	}

	/**
	 * The constructor adds this as the final entry; its run does nothing and exitAfterRun returns
	 * true, so choosing it ends run.
	 */
	private class ExitItem extends MenuItem {
		private String prompt;

		ExitItem(String prompt) {
			this.prompt = prompt;
		}

		public void run() {
			// null action
		}

		public String getDisplayString() {
			return prompt;
		}

		public boolean exitAfterRun() {
			return true;
		}
	}

	private static class MaskingThread implements Runnable {
		private String prompt;
		private boolean done;

		MaskingThread(String prompt) {
			this.prompt = prompt;
			done = false;
		}

		public void run() {
			while (!done) {
				// Every millisecond this returns the carriage and overwrites up to five echoed
				// characters with spaces after the prompt. It then reprints the prompt so typing
				// continues right after it.
				System.out.print("\r" + prompt + "     \r" + prompt);
				System.out.flush();
				try {
					Thread.sleep(1);
				} catch (InterruptedException exc) {
					// Ignore.
				}
			}
			System.out.print("\r");
			for (int n = 0; n < prompt.length(); ++n)
				System.out.print(" ");
			System.out.print("\r");
		}

		public void stop() {
			done = true;
		}
	}
}

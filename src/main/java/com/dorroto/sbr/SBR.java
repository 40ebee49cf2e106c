package com.dorroto.sbr;

import com.interdim.funk.xui.XUI;

/**
 * A class that passes arguments to XUI.main().
 */
public class SBR {

	public static String[] arguments;

	/**
	 * Calls the main method in XUI by passing along the first two
	 * arguments. The rest of the arguments are set to the static
	 * variable of this class to be used by the RSAConnectListener.
	 *
	 * @param args an array of invocation arguments
	 */
	public static void main(String[] args) {

		int i, j;
		int length;
		String[] mainArgs = new String[2];

		length = args.length;

		// At least two arguments are required; fewer throws here. The first two go to XUI.
		mainArgs[0] = args[0];
		mainArgs[1] = args[1];

		// Seven arguments, for example, leave five for RSAConnectListener.
		arguments = new String[length - 2];

		i = 2;
		j = 0;
		while (i < length) {
			arguments[j] = args[i];
			i++;
			j++;
		}

		// arguments is filled before XUI starts, so RSAConnectListener finds it set.
		XUI.main(mainArgs);
	}
}

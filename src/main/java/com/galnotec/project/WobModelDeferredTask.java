package com.galnotec.project;

/**
 * When run, fires a property change on wobModel, named by the result of decodeString and carrying
 * this task as its value, at whatever time the task is run.
 */
final class WobModelDeferredTask implements Runnable
{

	final WobModel wobModel;

	WobModelDeferredTask(WobModel wobmodel)
	{
		super();
		this.wobModel = wobmodel;
	}

	public void run()
	{
		wobModel.firePropertyChange(decodeString(""), this);
	}

	/**
	 * Builds a new string by XOR-ing each character with a five-value key, cycled by the
	 * character's index modulo 5.
	 */
	private static String decodeString(String toDecode)
	{
		char[] characters = toDecode.toCharArray();
		int length = characters.length;
		for(int i = 0; i < length; i++)
		{
			characters[i] ^= (i % 5 == 0 ? 37 :
				 i % 5 == 1 ? 91 :
					i % 5 == 2 ? 54 :
						 i % 5 == 3 ? 15 :
							2);
		}

		return new String(characters);
	}
}

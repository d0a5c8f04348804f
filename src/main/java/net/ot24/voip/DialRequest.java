package net.ot24.voip;

/**
 * Dial request, like number/displayName pair
 */
public class DialRequest
{
	/**
	 * number to dial
	 */
	public String number;
	
	/**
	 * name shown for the call
	 */
	public String displayName;
	
	/**
	 * create an instance
	 * @param number number to dial
	 * @param displayName name shown for the call
	 */
	public DialRequest(String number, String displayName)
	{
		this.number = number;
		this.displayName = displayName;
	}
}

// Stand-in for the WeChat SDK's pay request, under the obfuscated name the app was built against:
// just the fields the app fills in.
package com.a.a.b.f;

public class a {
	/** app id */
	public String c;
	/** partner id */
	public String d;
	/** prepay id */
	public String e;
	/** nonce */
	public String f;
	/** time stamp */
	public String g;
	/** package value */
	public String h;
	/** sign */
	public String i;
}

/*
 * Percent-encodes a fixed set of URL-reserved and unsafe punctuation in a string by plain text
 * replacement, one character kind at a time.
 */
package com.ralvatro.asterams.utils;

import java.util.ArrayList;
import java.util.List;

public class StringEncript
{
	public String GetEncodedstring(String str)
	{
		List<Encript_Key> lstkey=new ArrayList<Encript_Key>();
		
		lstkey.add(new Encript_Key("$","%24"));
		lstkey.add(new Encript_Key("/","%2F"));
		lstkey.add(new Encript_Key("$","%24"));
		lstkey.add(new Encript_Key("&","%26"));
		lstkey.add(new Encript_Key(",","%2C"));
		lstkey.add(new Encript_Key(":","%3A"));
		lstkey.add(new Encript_Key(";","%3B"));
		lstkey.add(new Encript_Key("=","%3D"));
		lstkey.add(new Encript_Key("?","%3F"));
		lstkey.add(new Encript_Key("@","%40"));
		lstkey.add(new Encript_Key("<","%3C"));
		lstkey.add(new Encript_Key(">","%3E"));
		lstkey.add(new Encript_Key("#","%23"));
		lstkey.add(new Encript_Key("{","%7B"));
		lstkey.add(new Encript_Key("}","%7D"));
		lstkey.add(new Encript_Key("|","%7C"));
		lstkey.add(new Encript_Key("\\","%5C"));
		lstkey.add(new Encript_Key("^","%5E"));
		lstkey.add(new Encript_Key("~","%7E"));
		lstkey.add(new Encript_Key("[","%5B"));
		lstkey.add(new Encript_Key("]","%5D"));
		lstkey.add(new Encript_Key("`","%60"));
		
		// Each pass replaces every occurrence of one key with its value, so "a/b&c" becomes
		// "a%2Fb%26c". No value contains a key, so later passes never re-encode earlier output,
		// and '%', letters, digits and spaces pass through unchanged.
		for(int i=0;i<lstkey.size();i++)
		{
			str=str.replace(lstkey.get(i).key,lstkey.get(i).value);
		}
		
		return str;
	}
}

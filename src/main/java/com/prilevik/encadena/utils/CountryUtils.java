/*
 * Looks up a country's display name and flag drawable from its ISO code using app resources.
 */
package com.prilevik.encadena.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import com.prilevik.animals.R;

public class CountryUtils
{
	
	@SuppressLint("DefaultLocale")
	public static String getCountryName(Context context, String countryISOCode)
	{
		String countryName = "";
		
		try
		{
			String[] listNames  = context.getResources().getStringArray(R.array.listNames);
			String[] listValues = context.getResources().getStringArray(R.array.listValues);
			
			int i = -1;
			boolean countryFound = false;
			
			// listValues and listNames are read as parallel arrays, and the code is upper-cased
			// before comparing; a code with no match ends in the catch block, which returns the
			// empty string.
			while (i < listValues.length && !countryFound)
			{
				i++;
				countryFound = listValues[i].equals(countryISOCode.toUpperCase());
			}
			
			if (countryFound)
			{
				countryName = listNames[i];
			}
		}
		catch (Exception ex)
		{
			countryName = "";
		}
		
		return countryName;
	}


	public static int getCountryFlag(Context context, String countryISOCode)
	{
		int countryFlag = -1;
		
		try
		{
			// Builds a name such as flag_ plus the code as given, without changing its case.
			// getIdentifier returns 0 when no such drawable exists, so -1 remains only if the call
			// throws.
			countryFlag = context.getResources().getIdentifier("drawable/flag_" + countryISOCode, null, context.getPackageName());
		}
		catch (Exception ex)
		{
			
		}
		
		return countryFlag;
	}
	
}

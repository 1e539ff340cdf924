/*
 * Loads SVG assets, renders them to Pictures and caches each result by file name and color in a
 * static list shared by all callers. loadSvgFiles stores the context and starts a background task
 * that renders the built-in files uncolored, so later getSvgPicture calls for them find the
 * results cached. A colored request reads the SVG text, swaps black for the color, renders the
 * edited text and is cached separately from the uncolored picture.
 */
package com.prilevik.encadena.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Picture;
import android.os.AsyncTask;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class SvgUtils
{
	private static ArrayList<SvgShape> shapes = new ArrayList<SvgShape>();
	/**
	 * Set by loadSvgFiles and read by the loader task, which has no context of its own.
	 */
	private static Context context;
	
	public void loadSvgFiles(Context context) 
	{ 
		SvgUtils.context = context;
		
		SvgLoaderTask svgLoaderTask = new SvgLoaderTask();
		svgLoaderTask.execute(""); 
	}
	
	// Synchronized: the loader task fills the cache while the drawing threads read it.
	public static synchronized Picture getSvgPicture(Context context, String file, int color)
	{
		SvgShape shape = findSvgShape(file, color);
		Picture result = null;
		
		if (shape != null)
		{ 
			result = shape.shapePicture; 
		}
		else
		{		
			AssetManager assetManager = context.getAssets();
			SVG svg = null;
	     
			try 
			{			
				if (color != 0)
				{
					StringBuilder buf = new StringBuilder();
					InputStream svgStream = context.getAssets().open("svg/" + file + ".svg");
					BufferedReader in = new BufferedReader(new InputStreamReader(svgStream));
					String str;
	
					while ( (str=in.readLine()) != null ) { buf.append(str); }
					in.close();
					
					// Replace black in the SVG with the requested color, dropping the alpha byte
					String newColor = "#" + Integer.toHexString(color).substring(2, 8);
					// For 0xFF336699 the hex string is ff336699 and the substring gives #336699;
					// only the exact text #000000 is replaced, so black written any other way
					// keeps its color.
					svg = SVG.getFromString(buf.toString().replace("#000000", newColor));
				}
				else
				{
					svg = SVG.getFromAsset(assetManager, "svg/" + file + ".svg");
				}
				
				result = svg.renderToPicture();
				
			} 
			catch (SVGParseException e)
			{
				e.printStackTrace();
			} 
			catch (IOException e)
			{
				e.printStackTrace();
			}
		
			// The result is cached even when loading failed, so a file that could not be read or
			// parsed keeps returning null without another attempt.
			shapes.add(new SvgShape(color, file, result));
		}
		
		return result;
	}
	
	private static SvgShape findSvgShape(String file, int color)
	{
		SvgShape shape = null;
		
		// Scans the whole list and keeps the last match.
		for (SvgShape shapeAux : shapes)
		{
			if (shapeAux.Color == color && shapeAux.file.equals(file))
			{ shape = shapeAux; }
		}
		
		return shape;
	}
	
	private class SvgLoaderTask extends AsyncTask<String, Void, Object> 
	{ 
	    @Override
	    protected Integer doInBackground(String... vStrings) 
	    {
	    	// Only these files are preloaded; any other file is rendered on its first request.
	    	String[] files = { "cow", "giraffe", "goat", "hippo", "owl", "pig", "zebra", "grass" };
	    	
	    	for (String file : files)
	    	{
	    		getSvgPicture(context, file, 0);
	    	}

	        return 1; 
	    } 
	    
	    @Override
	    protected void onPostExecute(Object result) 
	    {
	        super.onPostExecute(result);
	    } 
	} 	
	
	private static class SvgShape
	{
		public int Color; 
		public String file; 
		public Picture shapePicture;
		
		public SvgShape(int color, String file, Picture shapePicture)
		{
			Color = color;
			this.file = file;
			this.shapePicture = shapePicture;
		}
	}
}

/*
 * Makes one blocking SOAP 1.1 call with ksoap2, sending the four strings as properties of a
 * SynRanking request, and returns the response as text. Since the HTTP call waits for the reply,
 * it has to run off Android's main thread.
 */
package com.prilevik.encadena.ranking;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class RankingUpdater 
{
	public static boolean isRankingUpdated = false;
	
	  /**
	   * Sends the user's best scores with the installation id, alias and country. Returns the
	   * server's ranking text, or the exception message on any failure (never null), which does
	   * not end with the ranking's end-of-message marker.
	   */
	  public String synRanking(String userRanking, String userId, String alias, String country)
	  {
	    SoapObject request = new SoapObject("http://studio.example/","SynRanking");
	    
	    request.addProperty("userRanking",userRanking);
	    request.addProperty("userId",userId);
	    request.addProperty("alias",alias);
	    request.addProperty("country",country);
	    
	    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	    envelope.bodyOut = request;
	    
	    // dotNet true makes ksoap2 write the request in the form ASP.NET web services expect.
	    envelope.dotNet = true;
	    envelope.encodingStyle="http://www.w3.org/2001/XMLSchema"; 
	    
	    String res = "";
	    
	    try
	    {
	      String _URL = "http://game.studio.example/RankingService.asmx";
	      
	      HttpTransportSE androidHttpTransport = new HttpTransportSE(_URL);
	      androidHttpTransport.debug = true;
	      
	      androidHttpTransport.call("http://studio.example/SynRanking", envelope);
	      
	      Object response = envelope.getResponse();
	      res = response.toString();
	    }
	    catch (Exception e)
	    {
	      System.out.println(e.getMessage());
	      // The "" prefix keeps the result non-null when the exception has no message.
	      res = "" + e.getMessage();
	    }
	    
	    return res;
	  }
}

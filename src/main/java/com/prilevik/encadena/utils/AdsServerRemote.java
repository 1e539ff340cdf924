/*
 * Calls a remote SOAP service to fetch the ad server list for a country and returns the reply as
 * text. The calling thread is blocked for the whole network round trip.
 */
package com.prilevik.encadena.utils;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class AdsServerRemote 
{		
	public static boolean isAdsServersUpdated = false;
	
	  public String getAdsServers(String countryCode)
	  {
	    SoapObject request = new SoapObject("http://studio.example/","GetAdsServersNew");
	    
	    request.addProperty("countryCode",countryCode);
	    request.addProperty("ApplicationId",8);
	    
	    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	    envelope.bodyOut = request;
	    
	    // The dotNet flag makes ksoap2 write the request in the form .NET web services expect.
	    envelope.dotNet = true;
	    envelope.encodingStyle="http://www.w3.org/2001/XMLSchema"; 
	    
	    String res = "";
	    
	    try
	    {
	      String _URL = "http://game.studio.example/AdsServerService.asmx";
	      
	      HttpTransportSE androidHttpTransport = new HttpTransportSE(_URL);
	      androidHttpTransport.debug = true;
	      
	      androidHttpTransport.call("http://studio.example/GetAdsServersNew", envelope);
	      
	      Object response = envelope.getResponse();
	      res = response.toString();
	    }
	    catch (Exception e)
	    {
	      System.out.println(e.getMessage());
	      // On any failure the exception message is returned in place of a result, so callers get
	      // a string either way.
	      res = e.getMessage();
	    }
	    
	    return res;
	  }
}

package de.braretro;

import java.io.IOException;

import org.apache.xmlrpc.WebServer;

public class AGCServer {

	//Objeto clase WebServer del paquete org.apache.xmlrpc
	public WebServer server;


	//Constructor de la clase
	public AGCServer(int puerto,Schematic sch, DeepEditFrame ff){
		// Se inicia servidor y se vincula al puerto indicado y se crea un objeto
		//AGCED que se llamara desde el cliente usando el handler "myHandler"
		try{
			server = new WebServer(puerto);
			// Clients address the methods as "myHandler.<method>", for example
			// myHandler.ecDispatch.
			server.addHandler("myHandler", new AGCED(sch,ff));
			server.start(); // xmlrpc 2.x listens only after start()
			System.out.println("AGCServer: Escuchando ...");
		}catch(RuntimeException exception){ // xmlrpc 2.x: start() reports a failed bind
			// Only this exact message text counts as the server already listening.
			if(!exception.toString().equals("java.io.IOException: Address already in use: JVM_Bind"))
				System.err.println("JavaClient: " + exception.toString());
			else
				System.out.println("AGCServer: Escuchando ...");
		}catch(Exception exception){
	  		System.err.println("AGCServer: " + exception.toString());
		}
	}


	//Metodo para matar servidor
	public void kill(){
		// server stays null when the WebServer constructor threw, and kill then throws
		// NullPointerException.
		server.shutdown();
	}


}

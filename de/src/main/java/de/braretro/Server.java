/*
 * Runs a single-threaded TCP line server that collects named request fields from one client at a
 * time and, when the client sends END, opens a display frame chosen by the Type field. run accepts
 * a connection and sends the greeting that processInput(null) produces. It then feeds each
 * non-empty line to processInput and writes back the reply, until the reply is "Bye." or the
 * client closes the stream. processInput is a small state machine over the state field, and the
 * fields it fills stay on this instance for the frame built at END to read.
 */
package de.braretro;

import java.applet.AudioClip;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;

public class Server extends Thread {

    private static final int PORTNUM = 1234;

    /**
     * Protocol states: WAITFORCLIENT yields the greeting, WAITFORANSWER takes field lines until
     * END, and WAITFORCONFIRM chooses between ending and resuming field collection.
     */
    private static final int WAITFORCLIENT = 0;
    private static final int WAITFORANSWER = 1;
    private static final int WAITFORCONFIRM = 2;

    public ServerSocket serverSocket;
    /**
     * Shared by run and processInput on the server thread; run resets it to WAITFORCLIENT when a
     * client drops without END, so the next connection is greeted afresh.
     */
    private int state = WAITFORCLIENT;
    /**
     * Filled by "key value" lines and never cleared between sessions, so a field a later client
     * does not send keeps the value from an earlier one.
     */
    public String Kunde;
    public String KN;
    public String TN;
    public String DATUM;
    public String ANTWORT;
    public String Type;
    public String Commen;
    public String Generator;
    public String Load;

    public ServerFrameUDL MyServerFrameUDL;
    public ServerFrameAngebot MyServerFrameAngebot;
    public ServerFrameNachfrage MyServerFrameNachfrage;
    public ServerFrameSpanien MyServerFrameSpanien;

    public AudioClip req;

    /**
     * Set from Tag and Monat lines; a value that fails to parse leaves the previous number and
     * answers "Error".
     */
    public int Tag = 0;
    public int Monat = 0;

    DeepEdit applet;
    Schematic ActSchematic;

    /**
     * If binding fails, serverSocket stays null so run's loop never executes, and the applet's
     * MyServer reference is cleared.
     */
    public Server(DeepEdit aapplet) {
        super("Online Server");
        applet = aapplet;
        ActSchematic = DeepEdit.MySchematic;
        try {
            serverSocket = new ServerSocket(PORTNUM);
            System.out.println("Server up and running ...");
        } catch (IOException e) {
            System.err.println("Exception: couldn't create socket");
            applet.MyServer = null;
        }
    }

    @Override
    public void run() {
        Socket clientSocket = null;

        // Connections are served one after another; no other client is accepted while one is
        // connected.
        while (serverSocket != null) {
            try {
                clientSocket = serverSocket.accept();
            } catch (IOException e) {
                System.err.println("Exception: couldn't connect to client socket");
            }

            try {
                InputStreamReader isr
                        = new InputStreamReader(clientSocket.getInputStream());
                BufferedReader is = new BufferedReader(isr);
                PrintWriter os
                        = new PrintWriter(
                                new BufferedOutputStream(
                                        clientSocket.getOutputStream()),
                                false);

                // In WAITFORCLIENT processInput ignores its argument, returns "ready" and moves to
                // WAITFORANSWER, so passing null is fine here.
                String outLine = processInput(null);
                os.println(outLine);
                os.flush();

                while (true) {
                    String inLine = is.readLine();

                    // readLine returns null at end of stream, meaning the client closed its side.
                    if (inLine == null) {
                        // client went away without END; start over for the next one
                        state = WAITFORCLIENT;
                        os.close();
                        is.close();
                        clientSocket.close();
                        break;
                    }

                    // Empty lines get no reply at all, so a client must not wait for an answer
                    // after sending one.
                    if (inLine.length() > 0) {
                        outLine = processInput(inLine);
                        os.println(outLine);
                        os.flush();

                        // "Bye." is the only reply that makes the server close the socket;
                        // processInput returns it for END in both WAITFORANSWER and
                        // WAITFORCONFIRM.
                        if (outLine.equals("Bye.")) {
                            os.close();
                            is.close();
                            clientSocket.close();
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                System.err.println("Exception: " + e);
                e.printStackTrace();

            }
        }

    }

    /**
     * Returns the reply to one line and advances state. In WAITFORANSWER a line is a six-character
     * key, space-padded and compared ignoring case, followed directly by its value; for example
     * "KN    42" gives key "KN    ", sets KN to "42" and replies "ready".
     */
    String processInput(String inStr) {

        String outStr = null;
        String auxs = "       ";

        switch (state) {
            default:
                break;

            case WAITFORCONFIRM:
               // END must be exactly "END" plus four spaces, seven characters, case ignored; "END"
               // alone takes the else branch and resumes with "ready".
               if (inStr.equalsIgnoreCase("END    ")) {
                    outStr = "Bye.";
                    state = WAITFORCLIENT;
                } else {
                    outStr = "ready";
                    state = WAITFORANSWER;
                }
                break;

            case WAITFORANSWER:
                // Every key is six characters long, so a shorter line compared whole never matches
                // one; it reaches the END test and otherwise gets "Error".
                auxs = inStr.length() >= 6 ? inStr.substring(0, 6) : inStr;
                state = WAITFORANSWER;
                if (auxs.equalsIgnoreCase("Type  ")) {
                    System.out.println(inStr.substring(6));
                    Type = inStr.substring(6);
                    outStr = "ready";
                } else if (auxs.equalsIgnoreCase("Commen")) {
                    System.out.println(inStr.substring(6));
                    Commen = inStr.substring(6);
                    outStr = "ready";
                } else if (auxs.equalsIgnoreCase("Kunde ")) {
                    System.out.println(inStr.substring(6));
                    Kunde = inStr.substring(6);
                    outStr = "ready";
                } else if (auxs.equalsIgnoreCase("KN    ")) {
                    System.out.println(inStr.substring(6));
                    KN = inStr.substring(6);
                    outStr = "ready";
                } else if (auxs.equalsIgnoreCase("TN    ")) {
                    System.out.println(inStr.substring(6));
                    TN = inStr.substring(6);
                    outStr = "ready";
                } else if (auxs.equalsIgnoreCase("Gen.  ")) {
                    System.out.println(inStr.substring(6));
                    Generator = inStr.substring(6);
                    outStr = "ready";
                } else if (auxs.equalsIgnoreCase("Load  ")) {
                    System.out.println(inStr.substring(6));
                    Load = inStr.substring(6);
                    outStr = "ready";
                } else if (auxs.equalsIgnoreCase("DATUM ")) {
                    System.out.println(inStr.substring(6));
                    DATUM = inStr.substring(6);
                    outStr = "ready";
                } else if (auxs.equalsIgnoreCase("Antw. ")) {
                    System.out.println(inStr.substring(6));
                    ANTWORT = inStr.substring(6);
                    outStr = "ready";
                } else if (auxs.equalsIgnoreCase("Tag   ")) {
                    System.out.println(inStr.substring(6));
                    // The value must be a bare integer: "Tag   15" sets Tag to 15, but "Tag    15"
                    // leaves " 15", which parseInt rejects, so the reply is "Error".
                    try {
                        Tag = Integer.parseInt(inStr.substring(6));
                        outStr = "ready";
                    } catch (NumberFormatException e) {
                        outStr = "Error";
                    }
                } else if (auxs.equalsIgnoreCase("Monat ")) {
                    System.out.println(inStr.substring(6));
                    try {
                        Monat = Integer.parseInt(inStr.substring(6));
                        outStr = "ready";
                    } catch (NumberFormatException e) {
                        outStr = "Error";
                    }
                }
                
                else if (inStr.equalsIgnoreCase("END    ")) {
                    if ("UDL".equalsIgnoreCase(Type)) {
                        MyServerFrameUDL = new ServerFrameUDL(this);
                    }
                    
                    // ServerFrameAngebot copies Kunde, KN and TN into its labels while being
                    // constructed here, so those lines must arrive before END.
                    if ("Angebot".equalsIgnoreCase(Type)) {
                        MyServerFrameAngebot = new ServerFrameAngebot(this);
                    }
                    
                    if ("Nachfrage".equalsIgnoreCase(Type)) {
                        MyServerFrameNachfrage = new ServerFrameNachfrage(this);
                    }
                    
                    if ("Angebot Spanien".equalsIgnoreCase(Type)) {
                        MyServerFrameSpanien = new ServerFrameSpanien(this);
                    }
                    
                    // Resetting to WAITFORCLIENT lets run close this socket and greet the next
                    // client with "ready".
                    outStr = "Bye.";
                    state = WAITFORCLIENT;
                } else {
                    outStr = "Error";
                }
                break;

            case WAITFORCLIENT:
                outStr = "ready";
                state = WAITFORANSWER;
                break;
        }
        return outStr;
    }
}

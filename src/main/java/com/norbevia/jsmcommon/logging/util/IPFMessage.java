package com.norbevia.jsmcommon.logging.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The IPFMessage utility class to generate IPF format message.
 * This class is used to help generate IPF format message from
 * application level exception stack trace or string messages.
 */
public class IPFMessage {
    private static final String START_MESSAGES = "<messages><message><messageString>";
    private static final String END_START_MESSAGE = "</messageString></message><message><messageString>";
    private static final String END_MESSAGES = "</messageString></message></messages>";
    
    private List messages = new ArrayList();
    
    /**
     * The static utility method to convert a java
     * exception stack trace into IPF messages as unlocalized messages. 
     * @param exception  The java exception instance.
     * @return           The messages in IPF format of the stack trace.
     */
    public static String stackToIPFMessage(Throwable exception) {
        StringWriter sw = new StringWriter(1024);
        PrintWriter pw = new PrintWriter(sw);
        exception.printStackTrace(pw);
        pw.close();
        String stack = sw.toString();
        BufferedReader br = new BufferedReader(new StringReader(stack));
        StringBuffer buffer = new StringBuffer(START_MESSAGES);
        try {
            String stackLine = br.readLine();
            buffer.append(stackLine);
            while (null != (stackLine=br.readLine())) {
                buffer.append(END_START_MESSAGE);
                buffer.append(stackLine);
            }
            buffer.append(END_MESSAGES);
        } catch (IOException e) {}
        return buffer.toString();
    }

    
    /**
     * The default constructor.
     */
    public IPFMessage() {}
    
    /**
     * Add a message to the end of the messages.
     * @param message The string of the message to be added.
     */
    public void addMessage(String message) {
        if (message != null) {
            messages.add(message);
        }
    }
    
    /**
     * Add the array of messages to the end of the messages.
     * @param msgs The string array of the messages to be added.
     */
    public void addMessages(String[] msgs) {
        for (int i=0;i<msgs.length;i++) {
            if (msgs[i] != null) {
                messages.add(msgs[i]);
            }
        }
    }
    
    /**
     * Add the stack trace to the end of the messages.
     * @param exception The exception whose stack to be added.
     */
    public void addStack(Throwable exception) {
        StringWriter sw = new StringWriter(1024);
        PrintWriter pw = new PrintWriter(sw);
        exception.printStackTrace(pw);
        pw.close();
        String stack = sw.toString();
        BufferedReader br = new BufferedReader(new StringReader(stack));
        try {
            String stackLine = null;
            while (null != (stackLine=br.readLine())) {
                messages.add(stackLine);
            }
        } catch (IOException e) {}
    }
    
    /**
     * Get messages as IPF format string.
     * 
     * @return The string in IPF format.
     */
    public String toIPFMessage() {
        Iterator iter = messages.iterator();
        
        if (iter.hasNext() == false) return "";
        
        StringBuffer buffer = new StringBuffer(START_MESSAGES);
        buffer.append((String)iter.next());
        while (iter.hasNext()) {
           buffer.append(END_START_MESSAGE);
           buffer.append((String) iter.next());
        }
        buffer.append(END_MESSAGES);
        return buffer.toString();
    }
    
    /**
     * Get messages as Parlay format string.
     * 
     * @return The string in Parlay format.
     */
    public String toIPFTrace() {
        final String START = "<trace>";
        final String END   = "</trace>";
        
        Iterator iter = messages.iterator();
        
        if (iter.hasNext() == false) return "";
        
        StringBuffer buffer = new StringBuffer(START);
        buffer.append((String)iter.next());
        while (iter.hasNext()) {
           buffer.append((String) iter.next());
        }
        buffer.append(END);
        return buffer.toString();
    }
    
    public String toIPFLogDataMessage()
    {
    	return "<trace>" + toIPFMessage() + "</trace>";
    }

}

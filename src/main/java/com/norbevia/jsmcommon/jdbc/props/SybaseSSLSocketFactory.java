package com.norbevia.jsmcommon.jdbc.props;

import com.sybase.jdbcx.SybSocketFactory;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Only createSocket(host, port) and its Properties variant return sockets; the other overloads and
 * the cipher suite getters return null.
 */
public class SybaseSSLSocketFactory extends SSLSocketFactory implements SybSocketFactory  {

	public Socket createSocket(String host, int port) throws IOException, UnknownHostException
	{

		// Uses the JVM default SSL context, so keys and trust come from the standard javax.net.ssl
		// settings.
		SSLSocketFactory sslSocketFactory = (SSLSocketFactory)
		SSLSocketFactory.getDefault();

		SSLSocket sslSocket = (SSLSocket)
		sslSocketFactory.createSocket(host, port);

		// Check that the server certificate matches the host name during the handshake.
		SSLParameters sslParameters = sslSocket.getSSLParameters();
		sslParameters.setEndpointIdentificationAlgorithm("HTTPS");
		sslSocket.setSSLParameters(sslParameters);

		// Protocols must be limited before the handshake. Starting the handshake here makes SSL
		// failures show up at connect time rather than on the first read.
		setProtocol(sslSocket);

		// Do the SSL Handshake immediately
		sslSocket.startHandshake();

		return sslSocket;
	}

	// this variant of createSocket, with props, is required by SybSocketFactory
	public Socket createSocket(String host, int port, Properties props) throws IOException, UnknownHostException
	{
		return createSocket(host, port);
	}

	protected void setProtocol(SSLSocket sslSocket){
		// default implementation keeps the TLS protocols enabled by the platform,
		// so the highest version supported by both sides is negotiated
		List<String> enableTheseProtocols = new ArrayList<String>();
		// Keeps only names starting with "TLS", dropping for example "SSLv3" or "SSLv2Hello".
		for (String protocol : sslSocket.getEnabledProtocols()) {
			if (protocol.startsWith("TLS")) {
				enableTheseProtocols.add(protocol);
			}
		}

		// If no enabled protocol starts with "TLS", the socket keeps its defaults.
		if (!enableTheseProtocols.isEmpty()) {
			sslSocket.setEnabledProtocols(enableTheseProtocols.toArray(new String[enableTheseProtocols.size()]));
		}
	}

	@Override
	public String[] getDefaultCipherSuites() {
		return null;
	}

	@Override
	public String[] getSupportedCipherSuites() {
		return null;
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress clientAddress, int clientPort) {
		return null;
	}

	@Override
	public Socket createSocket(InetAddress host, int port) {
		return null;
	}

	@Override
	public Socket createSocket(InetAddress host, int port, InetAddress clientAddress, int clientPort) {
		return null;
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) {
		return null;
	}

}

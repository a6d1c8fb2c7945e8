/*
 * String constants for MIME and HTTP message handling: header field names,
 * Content-Transfer-Encoding tokens, multipart subtype names, media types (some with a UTF-8
 * charset parameter), and content-coding tokens. Every field is an interface constant, so it is
 * implicitly public, static and final, and a class that implements the interface can use the names
 * without qualification.
 */
package com.norbevia.jsmcommon.util;

public interface IMimeHeaderConstants {

	/**
	 * Header field names exactly as they appear in a message header.
	 */
	public final static String HEADER_CONTENT_ID = "Content-ID";
	public final static String HEADER_CONTENT_TYPE = "Content-Type";
	public final static String HEADER_CONTENT_LOCATION = "Content-Location";
	public final static String HEADER_CONTENT_ENCODING = "Content-Encoding";
	public final static String HEADER_CONTENT_LENGTH = "Content-Length";
	public final static String HEADER_TRANSFER_ENCODING = "Transfer-Encoding";
	public final static String HEADER_CONTENT_TRANSFER_ENCODING = "Content-Transfer-Encoding";
	public final static String HEADER_CONTENT_DISPOSITION = "Content-Disposition";
	/**
	 * Values for the Content-Transfer-Encoding header, in lower case.
	 */
	public static final String ENC_BASE64 = "base64";
	public static final String ENC_QUOTED_PRINTABLE = "quoted-printable";
	public static final String ENC_7BIT = "7bit";
	public static final String ENC_8BIT = "8bit";
	public static final String ENC_BINARY = "binary";
	public static final String ENC_UUENCODE = "uuencode";
	/**
	 * Multipart subtypes only, without the "multipart/" prefix, so a caller must add the prefix to
	 * build a full media type.
	 */
	public static final String MIME_MESSAGE_MIXED = "mixed";
	public static final String MIME_MESSAGE_RELATED = "related";
	public static final String MIME_MESSAGE_ALTERNATIVE = "alternative";
	/**
	 * Bare media types with no parameters.
	 */
	public static final String MIME_PLAIN = "text/plain";
	public static final String MIME_HTML = "text/html";
	/**
	 * Full Content-Type header values that carry a UTF-8 charset parameter, for use where the
	 * charset must be stated.
	 */
	public static final String MIME_HTML_CONTENT_TYPE = "text/html; charset=utf-8";
	public static final String MIME_PLAIN_CONTENT_TYPE = "text/plain; charset=utf-8";
	public static final String MIME_PNG_IMAGE_CONTENT_TYPE = "image/png";
	public static final String MIME_JPG_IMAGE_CONTENT_TYPE = "image/jpeg";
	public static final String MIME_PDF_CONTENT_TYPE = "application/pdf";    
	public static final String MIME_EXCEL = "application/vnd.ms-excel";
	public static final String MIME_EXCEL_SHEET = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"; 
	public static final String MIME_MSPP = "application/vnd.ms-powerpoint";
	public static final String MIME_OO = "application/vnd.openxmlformats-officedocument.presentationml.presentation";  	
	public static final String MIME_EXCEL_MS = "application/msword";  
	/**
	 * Content-coding tokens for the Content-Encoding and Transfer-Encoding headers, as distinct
	 * from the media types of compressed files below.
	 */
	public static final String CONTENT_CODING_ZIP                   =     "zip";
	public static final String CONTENT_CODING_GZIP                  =     "gzip";
	public static final String CONTENT_CODING_COMPRESS              =     "compress";
	public static final String CONTENT_CODING_DEFLATE               =     "deflate";
	public static final String CONTENT_CODING_IDENTITY              =     "identity";
	public static final String MIME_GZIP_CONTENT_TYPE = "application/x-gzip-compressed";
	public static final String MIME_ZIP_CONTENT_TYPE = "application/x-zip-compressed";
}

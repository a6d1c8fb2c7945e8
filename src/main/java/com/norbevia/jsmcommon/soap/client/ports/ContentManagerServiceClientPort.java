/*
 * Declares the content store calls a client can make: logging on and off, querying objects and
 * counts, copying, moving, adding, updating and deleting objects, plus role, routing, passport and
 * deployment-option helpers. Every method declares SDKClientException and EMFSecurityException,
 * the same pair as the batch report port, and the interface extends ServiceAPI so both ports share
 * that base type. Several calls come in pairs that differ only in how the target is named or how
 * many objects are involved, such as the SearchPathMultipleObject and String forms of query, and
 * the array and single-object forms of add.
 */
package com.norbevia.jsmcommon.soap.client.ports;

import com.norbevia.developer.schemas.bibus._3.AddOptions;
import com.norbevia.developer.schemas.bibus._3.BaseClass;
import com.norbevia.developer.schemas.bibus._3.CopyOptions;
import com.norbevia.developer.schemas.bibus._3.DeleteOptions;
import com.norbevia.developer.schemas.bibus._3.MoveOptions;
import com.norbevia.developer.schemas.bibus._3.Option;
import com.norbevia.developer.schemas.bibus._3.PingOptions;
import com.norbevia.developer.schemas.bibus._3.PropEnum;
import com.norbevia.developer.schemas.bibus._3.QueryCountOptions;
import com.norbevia.developer.schemas.bibus._3.QueryCountResult;
import com.norbevia.developer.schemas.bibus._3.QueryMultipleOptions;
import com.norbevia.developer.schemas.bibus._3.QueryMultipleResult;
import com.norbevia.developer.schemas.bibus._3.QueryOptions;
import com.norbevia.developer.schemas.bibus._3.QueryReply;
import com.norbevia.developer.schemas.bibus._3.QueryRequest;
import com.norbevia.developer.schemas.bibus._3.SearchPathMultipleObject;
import com.norbevia.developer.schemas.bibus._3.SearchPathSingleObject;
import com.norbevia.developer.schemas.bibus._3.Sort;
import com.norbevia.developer.schemas.bibus._3.UpdateOptions;
import com.norbevia.developer.schemas.bibus._3.XmlEncodedXML;
import com.norbevia.jsmcommon.security.EMFSecurityException;
import com.norbevia.jsmcommon.soap.client.SDKClientException;

public interface ContentManagerServiceClientPort 
extends ServiceAPI
{
	/**
	 * Takes the credentials as XML-encoded text plus an array of requested product locales; it
	 * returns nothing, so success is shown only by the absence of an exception.
	 */
	public void logon(XmlEncodedXML credentialXml,SearchPathSingleObject[]	requestedProductLocale) throws SDKClientException, EMFSecurityException;
	
	/**
	 * Unlike logon, takes no credentials at all.
	 */
	public void trustedLogon() throws SDKClientException, EMFSecurityException;
	
	public void logoff() throws SDKClientException, EMFSecurityException;
	
	public void ping(PingOptions options) throws SDKClientException, EMFSecurityException;
	
	/**
	 * Structured-path form of query; the String overload declared next lets callers pass a raw
	 * search path instead.
	 */
	public BaseClass[] query(SearchPathMultipleObject searchPath, PropEnum[] properties, Sort[] sort, QueryOptions options) throws SDKClientException, EMFSecurityException;
	
	public BaseClass[] query(String searchPath, PropEnum[] properties, Sort[] sort, QueryOptions options) throws SDKClientException, EMFSecurityException;

	public QueryCountResult[] queryCount(SearchPathMultipleObject basePath, PropEnum property, QueryCountOptions queryCountOptions) throws SDKClientException, EMFSecurityException;

	public QueryReply[] queryMultiple(QueryRequest[] queryRequests) throws SDKClientException, EMFSecurityException;

	/**
	 * Single-request form that returns one BaseClass, whereas queryMultiple returns a QueryReply
	 * array and queryMultipleCache wraps its results in one QueryMultipleResult controlled by
	 * QueryMultipleOptions.
	 */
	public BaseClass query(QueryRequest queryRequest) throws SDKClientException, EMFSecurityException;

	public QueryMultipleResult queryMultipleCache(QueryRequest[] queryRequests, QueryMultipleOptions queryMultipleOptions) throws SDKClientException, EMFSecurityException;
	
	public void activate(SearchPathSingleObject searchPath) throws SDKClientException, EMFSecurityException;
	
	public void activateURI(String contextID) throws SDKClientException, EMFSecurityException;
	
	/**
	 * copy keeps the source names, while copyRename also takes a String array of new names
	 * alongside the objects.
	 */
	public BaseClass[] copy(final  BaseClass[] bases, SearchPathSingleObject destinationFolder, CopyOptions copyOptions) throws SDKClientException, EMFSecurityException;
	
	public BaseClass[] copyRename(final  BaseClass[] bases, final  SearchPathSingleObject destination,final   String[] newNames, final  CopyOptions options) throws SDKClientException, EMFSecurityException;
	
	public void copyAccount(SearchPathSingleObject baseObject, SearchPathSingleObject destination, Option[] options) throws SDKClientException, EMFSecurityException;
	
	public void deleteAccount(SearchPathSingleObject accountObject, Option[] options) throws SDKClientException, EMFSecurityException;
	
	public void elect() throws SDKClientException, EMFSecurityException;
	
	/**
	 * delete is the only bulk change here that returns a count, boxed as Integer, instead of the
	 * affected objects.
	 */
	public Integer delete(BaseClass[] baseObjects, DeleteOptions deleteOptions) throws SDKClientException, EMFSecurityException;
	
	public void selectRoles(final  SearchPathSingleObject[] roles) throws SDKClientException, EMFSecurityException;
	
	/**
	 * move and moveRename mirror copy and copyRename but take MoveOptions.
	 */
	public BaseClass[] move(final  BaseClass[] baseObjects, final  SearchPathSingleObject destinationFolder, final  MoveOptions moveOptions) throws SDKClientException, EMFSecurityException;
	
	public BaseClass[] moveRename(final  BaseClass[] sourceObjects, final  SearchPathSingleObject parentFolder, final  String[] newObjectNames, final  MoveOptions moveOptions) throws SDKClientException, EMFSecurityException;
	
	public BaseClass[] update(final  BaseClass[] baseObjects, final  UpdateOptions updateOptions) throws SDKClientException, EMFSecurityException;
	
	public BaseClass[] add(final  SearchPathSingleObject parent,final   BaseClass[] baseObjects, final  AddOptions addOptions) throws SDKClientException, EMFSecurityException;
	
	/**
	 * String-path, single-object form of add, returning one BaseClass rather than an array.
	 */
	public BaseClass add(final  String parent, final  BaseClass baseObject, final  AddOptions addOptions) throws SDKClientException, EMFSecurityException;
	
	public BaseClass[] addAnnotations(final  SearchPathSingleObject parent, final  BaseClass[] baseObjects, final  AddOptions addOptions) throws SDKClientException, EMFSecurityException;
	
	public String getActiveContentManager() throws SDKClientException, EMFSecurityException;
	
	public String[] listArchives() throws SDKClientException, EMFSecurityException;
	
	public String determineRouting(final  SearchPathSingleObject[] targetResources)  throws SDKClientException, EMFSecurityException;
	
	/**
	 * Answers with boxed Boolean values, so an entry may be null as well as true or false.
	 */
	public Boolean[] havePassportsExpired(String[] passports)  throws SDKClientException, EMFSecurityException;
	
	/**
	 * Takes a category name and an Option array and returns Option values, so callers read
	 * deployment settings in the same type they pass in.
	 */
	public Option[] getDeploymentOptions(String category, Option[] options) throws SDKClientException, EMFSecurityException;

}

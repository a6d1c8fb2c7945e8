/*
 * Collects delivery options for a memo in an ordered list that callers read back as a list or an
 * array. A body must be added first: the link and attachment methods find the last memo-part
 * option and append to its composite part list, and they do nothing if there is none. Each body is
 * a composite "alternative" part that holds plain text followed by HTML. Recipient strings are
 * routed by option name: to, cc and bcc become SMTP address objects, and any other type becomes
 * search-path objects that are merged into an existing option of the same type. Each string is
 * turned into an object by reflection, which calls set_value on a new instance.
 */
package com.norbevia.jsmcommon.util;

import com.norbevia.developer.schemas.bibus._3.AddressSMTP;
import com.norbevia.developer.schemas.bibus._3.ClassEnum;
import com.norbevia.developer.schemas.bibus._3.DeliveryOption;
import com.norbevia.developer.schemas.bibus._3.DeliveryOptionAddressSMTPArray;
import com.norbevia.developer.schemas.bibus._3.DeliveryOptionEnum;
import com.norbevia.developer.schemas.bibus._3.DeliveryOptionMemoPart;
import com.norbevia.developer.schemas.bibus._3.DeliveryOptionSearchPathMultipleObjectArray;
import com.norbevia.developer.schemas.bibus._3.DeliveryOptionString;
import com.norbevia.developer.schemas.bibus._3.MemoPart;
import com.norbevia.developer.schemas.bibus._3.MemoPartAgentObject;
import com.norbevia.developer.schemas.bibus._3.MemoPartComposite;
import com.norbevia.developer.schemas.bibus._3.MemoPartMIMEAttachment;
import com.norbevia.developer.schemas.bibus._3.MemoPartObjectLinks;
import com.norbevia.developer.schemas.bibus._3.MemoPartString;
import com.norbevia.developer.schemas.bibus._3.ObjectLink;
import com.norbevia.developer.schemas.bibus._3.SearchPathMultipleObject;
import com.norbevia.developer.schemas.bibus._3.SearchPathSingleObject;
import com.norbevia.developer.schemas.bibus._3.SmtpContentDispositionEnum;
import com.norbevia.developer.schemas.bibus._3.SmtpContentTypeEnum;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Builds and manages a list of delivery options for a memo: subject,
 * body, links, attachments and recipients.
 */
public class MemoOptionsBuilder
{
	/**
	 * Option names treated as external SMTP recipients; addAddress and addAddresses send these to
	 * addExternalAddress and any other type to the search-path recipients.
	 */
	static private Set<DeliveryOptionEnum> externallAddressStyles = new HashSet<DeliveryOptionEnum>();
	static
	{
		externallAddressStyles.add(DeliveryOptionEnum.toAddress);
		externallAddressStyles.add(DeliveryOptionEnum.ccAddress);
		externallAddressStyles.add(DeliveryOptionEnum.bccAddress);
	}
	
	/**
	 * Ordered options; getMemoPart and getOption scan this list and keep the last match.
	 */
	private List<DeliveryOption> m_options;
	
	public MemoOptionsBuilder()
	{
		super();
		m_options = new ArrayList<DeliveryOption>();
	}
	public List<DeliveryOption> getOptions()
	{
		// Returns the live list, so a caller's changes affect later builder calls.
		return m_options;
	}
	public DeliveryOption[] getOptionsArray()
	{
		// Copies the list into a new array, so options added afterwards are not in the returned
		// array.
		return m_options.toArray(new DeliveryOption[0]);
	}
	public void addOption(DeliveryOption option)
	{
		m_options.add(option);
	}

	/**
	 * Adds a memo option whose composite content holds the same text twice, as a plain string and
	 * as HTML bytes, so a mail client can pick either form. Each call appends another memo option,
	 * and later link and attachment calls use the last one.
	 */
	public void addBody(String body)
	{
		DeliveryOptionMemoPart memo = new DeliveryOptionMemoPart();
		memo.setName(DeliveryOptionEnum.memoPart);
		MemoPart[] memoParts = new MemoPart[2];

		MemoPartString stringText = new MemoPartString();
		stringText.setContentDisposition(SmtpContentDispositionEnum.inline);
		stringText.setText(body);
		memoParts[0] = stringText;

		MemoPartMIMEAttachment htmlText = new MemoPartMIMEAttachment();
		htmlText.setContentDisposition(SmtpContentDispositionEnum.inline);
		// Uses the platform default charset, and the data type below names no charset.
		htmlText.setData(body.getBytes());
		htmlText.setDataType("text/html");
		memoParts[1] = htmlText;
		
		MemoPartComposite composite = new MemoPartComposite();
		composite.setContentDisposition(SmtpContentDispositionEnum.inline);
		composite.setContentType(SmtpContentTypeEnum.alternative);
		composite.setParts(memoParts);
		memo.setValue(composite);
		
		this.m_options.add(memo);
	}
	/**
	 * Like the one-argument form, but it adds a subject option first and encodes the HTML as UTF-8
	 * with that charset named in its data type.
	 */
	public void addBody(String subject, String bodyPlain, String bodyHTML)
	{
		this.addSubject(subject);
		DeliveryOptionMemoPart memo = new DeliveryOptionMemoPart();
		memo.setName(DeliveryOptionEnum.memoPart);
		MemoPart[] memoParts = new MemoPart[2];

		MemoPartString stringText = new MemoPartString();
		stringText.setContentDisposition(SmtpContentDispositionEnum.inline);
		stringText.setText(bodyPlain);
		memoParts[0] = stringText;

		MemoPartMIMEAttachment htmlText = new MemoPartMIMEAttachment();
		htmlText.setContentDisposition(SmtpContentDispositionEnum.inline);
		try
		{
			htmlText.setData(bodyHTML.getBytes("UTF-8"));
		}
		catch (UnsupportedEncodingException e)
		{
			// because we are specifying UTF-8 as the encoding, this will never occur
		}
		htmlText.setDataType("text/html;charset=\"UTF-8\"");
		memoParts[1] = htmlText;
		
		MemoPartComposite composite = new MemoPartComposite();
		composite.setContentDisposition(SmtpContentDispositionEnum.inline);
		composite.setContentType(SmtpContentTypeEnum.alternative);
		composite.setParts(memoParts);
		memo.setValue(composite);
		
		this.m_options.add(memo);
	}
	/**
	 * Adds an object link to the links part of the current memo and creates that part if it is
	 * absent; does nothing when no body has been added yet. Links keep insertion order, with the
	 * new one last.
	 */
	public void addLink(String label, ClassEnum objectClass, String searchPath)
	{
		MemoPartObjectLinks memoPartObjectLinks = null;
		
		DeliveryOptionMemoPart memoPartDeliveryOption = getMemoPart();
		if (memoPartDeliveryOption != null)
		{
			ObjectLink[] links = new ObjectLink[0];
			memoPartObjectLinks = this.getLinks(memoPartDeliveryOption);
			// Remember whether the links part is new, because only a new part has to be appended
			// to the composite; an existing part is updated in place through setLinks.
			boolean appendNewLinkMemoPart = (memoPartObjectLinks == null);
			if (appendNewLinkMemoPart)
			{
				memoPartObjectLinks = new MemoPartObjectLinks();
			}
			else if (memoPartObjectLinks.getLinks() != null)
			{
				links = memoPartObjectLinks.getLinks();
			}
			ObjectLink link = new ObjectLink();
			link.setLabel(label);
			link.setObjectClass(objectClass);
			link.setSearchPath(new SearchPathSingleObject(searchPath));
			// Grow by one: with 2 existing links the new array has 3 slots, the copies sit at 0
			// and 1, and the new link goes to index 2; with no links it is a one-element array.
			if (links.length > 0)
			{
				ObjectLink[] newLinks = new ObjectLink[links.length+1];
				System.arraycopy(links, 0, newLinks, 0, links.length);
				links = newLinks;
			}
			else
				links = new ObjectLink[1];
			links[links.length-1] = link;
			memoPartObjectLinks.setLinks(links);
			// Attach a newly created links part to the memo.
			if (appendNewLinkMemoPart)
				appendToMemoPart(memoPartDeliveryOption, memoPartObjectLinks);
		}
	}
	/**
	 * Builds an attachment part for the object at searchPath, in the given format and locale, and
	 * appends it after the body parts; ignored when there is no body.
	 */
	public void addAttachment(String name, String locale, String format, String searchPath)
	{
		DeliveryOptionMemoPart memoPartDeliveryOption = getMemoPart();
		if (memoPartDeliveryOption != null)
		{						
			MemoPartAgentObject link = new MemoPartAgentObject();
			link.setContentDisposition(SmtpContentDispositionEnum.attachment);
			link.setFormat(format);
			link.setLocale(locale);
			link.setName(name);
			
			link.setSearchPath(new SearchPathSingleObject(searchPath));

			appendToMemoPart(memoPartDeliveryOption, link);
		}
	}
	/**
	 * Appends a caller-built attachment as it is; ignored when there is no body.
	 */
	public void addAttachment(MemoPartAgentObject attachment)
	{
		DeliveryOptionMemoPart memoPartDeliveryOption = getMemoPart();
		if (memoPartDeliveryOption != null)
		{						
			appendToMemoPart(memoPartDeliveryOption, attachment);
		}
	}
	/**
	 * Gives the same result as the label-based addLink but takes a ready-made link. A new links
	 * part is appended before its array is set, and setting the links afterwards still reaches it
	 * because the part object itself was appended.
	 */
	public void addLink(ObjectLink link)
	{
		MemoPartObjectLinks memoPartObjectLinks = null;
		DeliveryOptionMemoPart memoPartDeliveryOption = getMemoPart();
		if (memoPartDeliveryOption != null)
		{
			memoPartObjectLinks = getLinks(memoPartDeliveryOption);
			boolean appendNewLinkMemoPart = (memoPartObjectLinks == null);
			if (appendNewLinkMemoPart)
				memoPartObjectLinks = new MemoPartObjectLinks();
			ObjectLink[] links = new ObjectLink[0];
			if (appendNewLinkMemoPart)
			{
				links = new ObjectLink[1];
				links[0] = link;
				appendToMemoPart(memoPartDeliveryOption, memoPartObjectLinks);
			}
			else
			{
				links = memoPartObjectLinks.getLinks();
				ObjectLink[] newLinks = new ObjectLink[links.length+1];
				System.arraycopy(links, 0, newLinks, 0, links.length);
				newLinks[links.length] = link;
				links = newLinks;
			}
			memoPartObjectLinks.setLinks(links);
		}
	}
	/**
	 * Each call adds another subject option; earlier subjects are not replaced.
	 */
	public void addSubject(String value)
	{
		DeliveryOptionString subject = new DeliveryOptionString();
		subject.setName(DeliveryOptionEnum.subject);
		subject.setValue(value);
		addOption(subject);
	}	
	/**
	 * Adds a new option on every call; unlike the search-path addAddresses, repeated calls for the
	 * same type are not merged.
	 */
	public void addExternalAddress(AddressSMTP[] addresses, DeliveryOptionEnum type)
	{
		DeliveryOptionAddressSMTPArray toAddressOption = new DeliveryOptionAddressSMTPArray();
		toAddressOption.setName(type);
		toAddressOption.setValue(addresses);
		this.addOption(toAddressOption);
	}
	/**
	 * Each string becomes an AddressSMTP through convert, and reflection failures propagate as the
	 * declared Exception.
	 */
	public void addExternalAddress(String[] addressArray, DeliveryOptionEnum type) throws Exception
	{
		List<Object> addressList = this.convert(AddressSMTP.class, addressArray);
		addExternalAddress(addressList.toArray(new AddressSMTP[0]), type);
	}
	public void addExternalAddress(String address, DeliveryOptionEnum type) throws Exception
	{
		List<Object> addressList = this.convert(AddressSMTP.class, new String[] {address});
		addExternalAddress(addressList.toArray(new AddressSMTP[0]), type);
	}
	
	/**
	 * Merges search-path recipients into the existing option of this type, or adds a new option if
	 * there is none. If any entry fails isValid, the whole array is dropped without error. For
	 * example, existing [a] plus [b, c] gives [a, b, c], and duplicates are kept.
	 */
	public void addAddresses(SearchPathMultipleObject[] addresses, DeliveryOptionEnum type)
	{
		DeliveryOptionSearchPathMultipleObjectArray recipients = null;
		if (this.isValid(addresses))
		{
			// Matches on exact runtime class and name, so an option that is an instance of a
			// subclass is not found.
			DeliveryOption opt = getOption(type, DeliveryOptionSearchPathMultipleObjectArray.class);
	
			if (opt != null)
			{
				recipients = (DeliveryOptionSearchPathMultipleObjectArray) opt;			
				SearchPathMultipleObject[] existingAddresses = recipients.getValue();
				List<SearchPathMultipleObject> mergedList = new ArrayList<SearchPathMultipleObject>(Arrays.asList(existingAddresses));
				mergedList.addAll(Arrays.asList(addresses));
				recipients.setValue(mergedList.toArray(new SearchPathMultipleObject[mergedList.size()]));
			}
			else
			{
				recipients = new DeliveryOptionSearchPathMultipleObjectArray();
				recipients.setName(type);
				recipients.setValue(addresses);
				this.addOption(recipients);
			}
		}		
	}
	/**
	 * To, cc and bcc go to SMTP addresses; every other type is treated as search paths.
	 */
	public void addAddresses(String[] addresses, DeliveryOptionEnum type)
		throws Exception
	{
		if (isExternalAddressType(type))
			addExternalAddress(addresses, type);
		else
		{		
			List<Object> addressList = this.convert(SearchPathMultipleObject.class, addresses);
			addAddresses(addressList.toArray(new SearchPathMultipleObject[0]), type);
		}
	}
	/**
	 * Single-address form of addAddresses, with the same routing.
	 */
	public void addAddress(String address, DeliveryOptionEnum type)
	    throws Exception
	{
		if (isExternalAddressType(type))
			addExternalAddress(address, type);
		else
		{
			List<Object> addressList = this.convert(SearchPathMultipleObject.class, new String[] {address});
			addAddresses(addressList.toArray(new SearchPathMultipleObject[0]), type);		
		}
	}
	
	static private boolean isExternalAddressType(DeliveryOptionEnum type)
	{
		return externallAddressStyles.contains(type);
	}
	
	/**
	 * Appends a part at the end of the composite's part array and has no effect if the memo's
	 * value is not a composite. For example, 2 body parts give a new 3-element array with memoPart
	 * at index 2.
	 */
	private void appendToMemoPart(DeliveryOptionMemoPart memoPartDeliveryOption, MemoPart memoPart)
	{
		if (memoPartDeliveryOption != null && memoPartDeliveryOption.getValue() instanceof MemoPartComposite)
		{
			MemoPartComposite memoPartComposite = (MemoPartComposite)memoPartDeliveryOption.getValue();
			MemoPart[] parts = memoPartComposite.getParts();
			MemoPart[] newParts = new MemoPart[parts.length+1];
			if (parts.length > 0)
				System.arraycopy(parts, 0, newParts, 0, parts.length);
			int destIndex = (parts.length > 0) ? parts.length : 0;
			newParts[destIndex] = memoPart;
			memoPartComposite.setParts(newParts);
		}
	}	
	/**
	 * Returns the last memo-part option in the list, or null when there is none; the loop does not
	 * stop at the first match.
	 */
	private DeliveryOptionMemoPart getMemoPart()
	{
		DeliveryOptionMemoPart memoPartDeliveryOption = null;
		// Need to loop through the array of options to find the one of name DeliveryOptionEnum.memoPart
		for (DeliveryOption option : m_options)
		{
			DeliveryOptionEnum optionName = option.getName();
			if (optionName.equals(DeliveryOptionEnum.memoPart) && option instanceof DeliveryOptionMemoPart)
				memoPartDeliveryOption = (DeliveryOptionMemoPart)option;
		}
		return memoPartDeliveryOption;
	}
	/**
	 * Returns the first links part among the composite's parts, or null when there is none or the
	 * memo's value is not a composite.
	 */
	private MemoPartObjectLinks getLinks(DeliveryOptionMemoPart memoPartDeliveryOption)
	{
		MemoPartObjectLinks memoPartObjectLinks = null;
		MemoPart memoPart = memoPartDeliveryOption.getValue();;
		if (memoPart instanceof MemoPartComposite)
		{
			MemoPartComposite memoPartComposite = (MemoPartComposite)memoPart;
			MemoPart[] parts = memoPartComposite.getParts();
			for (int i=0; i < parts.length; i++)
			{
				MemoPart part = parts[i];
				if (part instanceof MemoPartObjectLinks)
				{
					memoPartObjectLinks = (MemoPartObjectLinks)part;
					break;
				}
			}
		}
		return memoPartObjectLinks;
	}	
	private DeliveryOption getOption(DeliveryOptionEnum type, Class clazz)
	{
		DeliveryOption option = null;
		List<DeliveryOption> options = this.getOptions();
		for (DeliveryOption deliveryOption: options)
		{
			if (deliveryOption.getClass().equals(clazz) &&
			   (deliveryOption.getName().equals(type)))
			{
				option = deliveryOption;
			}
		}
		return option;
	}
	/**
	 * Returns true only when every entry is non-null with a non-empty value, and an empty array
	 * counts as valid. The loop stops after the first failing entry.
	 */
	private boolean isValid(SearchPathMultipleObject[] addresses)
	{
		boolean isValid = true;
		for (int i=0; i < addresses.length && isValid; i++)
		{
			SearchPathMultipleObject addr = addresses[i];
			isValid = isValid && (addr != null);
			isValid = isValid && (addr.get_value() != null);
			isValid = isValid && (addr.get_value().length() > 0);
		}
		return isValid;
	}	
	/**
	 * For each string, creates an instance of aClass with its no-argument constructor and calls
	 * its public set_value(String) by reflection. A null array yields an empty list, but set_value
	 * is looked up first, so a class without it throws even then.
	 */
	private List<Object> convert(Class<?> aClass, String[] values) 
		throws SecurityException, NoSuchMethodException, IllegalAccessException, InstantiationException, IllegalArgumentException, InvocationTargetException
	{
		List<Object> result = new ArrayList<Object>();			
		Method m;
		m = aClass.getMethod("set_value", new Class[]{String.class});

		for (int i=0; values != null && i < values.length; i++)
		{
			Object obj = aClass.newInstance();
			m.invoke(obj, new Object[]{values[i]});
			result.add(obj);
		}

		return result;
	}
	public void clean()
	{
		// Empties the list so the builder can be reused for another memo.
		m_options.clear();
	}
}

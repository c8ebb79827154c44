/*
 * Decodes a generic page from a binary stream in one fixed sequence: a skipped int, title, kind,
 * timestamp, a header image built from two strings and an int, then a count of JSON-encoded items.
 * Each item string becomes a JSON object whose "type" code picks the element class, and results
 * are kept in stream order. Any read or JSON failure surfaces as an IOException. The public
 * background, columns, spacing, sortOrder and header/footer flags are never set here.
 */
package com.norrobex.protocol.messages;

import android.graphics.drawable.Drawable;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.elements.kinds.ButtonElement;
import com.norrobex.protocol.elements.kinds.CountdownElement;
import com.norrobex.protocol.elements.kinds.HyperlinkElement;
import com.norrobex.protocol.elements.kinds.ImageElement;
import com.norrobex.protocol.elements.kinds.InputBoxElement;
import com.norrobex.protocol.elements.kinds.LayoutElement;
import com.norrobex.protocol.elements.kinds.TextElement;
import com.norrobex.protocol.elements.kinds.TypesetElement;

/**
 * 通用页面消息
 * 
 *
 */
public class PageResponse implements ProtocolElement, LayoutElement
{
    private String title;

    private int kind;

    private long timestamp;

    private ImageElement header;

    private int itemCount;

    private List<ProtocolElement> items;
    
    public Drawable background;
    public int columns;
    public int spacing;
    public int sortOrder;
    
    public boolean hasHeader = false;
    public boolean hasFooter = false;
    
    public PageResponse(DataInputStream inputStream) throws IOException
    {
        try
        {
            // Read only to advance the stream, and the value is discarded.
            inputStream.readInt();
            setTitle(inputStream.readUTF());
            setKind(inputStream.readInt());
            setTimestamp(inputStream.readLong());
            String headerId = inputStream.readUTF();
            String headerStr = inputStream.readUTF();
            int tmpHeaderInt = inputStream.readInt();
            setHeader(new ImageElement(headerId, headerStr, tmpHeaderInt));
            int itemCountInt = inputStream.readInt();
            // A negative count is rejected before any list is built, while zero gives an empty
            // items list.
            if (itemCountInt < 0)
            {
                throw new IOException("!!!!!OCCommonPage解释异常!!!!!");
            }
            setItemCount(itemCountInt);
            List<ProtocolElement> elements = new ArrayList<ProtocolElement>();
            for (int i = 0; i < itemCountInt; i++)
            {
            	String itemStr = inputStream.readUTF();
            	JSONObject jsonObject = new JSONObject(itemStr);
            	ProtocolElement pe = null;
            	if (!jsonObject.isNull("type"))
            	{
            		// getInt throws a JSONException when "type" cannot be read as an int, which
            		// aborts the whole page.
            		int type = jsonObject.getInt("type");
            		switch (type)
            		{
            		case 10001:
            			pe = new TextElement(jsonObject);
            			break;
            		case 10002:
            			pe = new HyperlinkElement(jsonObject);
            			break;
                    case 10003:
                        pe = new ImageElement(jsonObject);
                        break;
                    case 10004:
                        pe = new ButtonElement(jsonObject);
                        break;
                    case 10005:
                        pe = new TypesetElement(jsonObject);
                        break;
                    case 10006:
                        pe = new InputBoxElement(jsonObject);
                        break;
                    case 10007:
                        pe = new CountdownElement(jsonObject);
                        break;
            			default:
            				break;
            		}
            	}
            	// The element is appended even when null (no "type", JSON null or an unknown
            	// code), so items keeps one slot per counted entry, in stream order.
            	elements.add(pe);
            }
            setItems(elements);
        }
        catch (IOException e)
        {
            // Covers end of stream and the negative count alike: each becomes a new IOException
            // with the same fixed message and no cause attached.
            throw new IOException("!!!!!OCCommonPage解释异常!!!!!");
        }
        catch (JSONException e)
        {
        	// JSON errors from an item are reported the same way.
        	throw new IOException("!!!!!OCCommonPage解释异常!!!!!");
        }
    }

    /**
     * PopupPage overrides this code with 30002.
     */
    @Override
    public int getType()
    {
        return 30003;
    }

    public void setKind(int kind)
    {
        this.kind = kind;
    }

    public void setTimestamp(long timestamp)
    {
        this.timestamp = timestamp;
    }

    public void setHeader(ImageElement header)
    {
        this.header = header;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setItems(List<ProtocolElement> items)
    {
        this.items = items;
    }

    /**
     * These layout hooks return fixed values: no hit, x and alignment 0, no href. setX does
     * nothing.
     */
    @Override
    public boolean hitTest(int x, int y)
    {
        return false;
    }

    public void setItemCount(int itemCount)
    {
        this.itemCount = itemCount;
    }

    public String getTitle()
    {
        return title;
    }

    @Override
    public void setX(int x)
    {
    }

    public long getTimestamp()
    {
        return timestamp;
    }

    @Override
    public int getAlign()
    {
        return 0;
    }

    public ImageElement getHeader()
    {
        return header;
    }

    public List<ProtocolElement> getItems()
    {
        return items;
    }

    @Override
    public String getHref()
    {
        return null;
    }

    @Override
    public int getX()
    {
        return 0;
    }
}

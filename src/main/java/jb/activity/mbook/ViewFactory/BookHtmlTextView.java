/*
 * Renders a recommendation block's title as HTML in one inflated TextView and adds a custom nfont
 * tag. setHtmlData hands the title to Html.fromHtml with a fresh NfontTagHandler. For every tag
 * event, handleTag first copies the current element's attributes into a map by reflection on the
 * parser. On an opening nfont it records the output length, and on the closing nfont it applies
 * color, size and link spans from that length to the current end.
 */
package jb.activity.mbook.ViewFactory;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norrobex.overseas.R;
import com.norrobex.protocol.response2.RecBlock;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.xml.sax.XMLReader;

/** 支持html nfont标签
 *  标签格式：<nfont color="#da2322" size="14px">text</nfont>
 * */
public class BookHtmlTextView extends FrameLayout{
    
    private View contentView;
    
    private TextView htmlView;
    
    public BookHtmlTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public BookHtmlTextView(Context context,  AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // inflate attaches the layout under this frame and returns the frame itself, so
        // contentView is this view.
        contentView = LayoutInflater.from(context).inflate(R.layout.item_book_recom_html_view,this);
        htmlView = (TextView)contentView.findViewById(R.id.html_view);
    }
    
    public void setHtmlData(RecBlock data){
        if(data != null){
            String content = data.getTitle();
            // A null block or an empty title leaves the previous text in place.
            if(!TextUtils.isEmpty(content)){
                // LinkMovementMethod lets taps reach the clickable spans added for href.
                htmlView.setMovementMethod(LinkMovementMethod.getInstance());
                // A new handler per call starts with zeroed offsets and an empty attribute map.
                htmlView.setText(Html.fromHtml(content, null, new NfontTagHandler()));
            }
        }
    }
    
    
    /**
     * The target of one nfont link and the view that shows it.
     */
    static class LinkInfo {
        final String href;
        final BookHtmlTextView htmlTextView;

        LinkInfo(String href, BookHtmlTextView htmlTextView) {
            this.href = href;
            this.htmlTextView = htmlTextView;
        }
    }

    /**
     * Kept as an inner class so link spans can pass the enclosing view into LinkInfo.
     */
    class NfontTagHandler implements Html.TagHandler{
        private int startOffset = 0;  
        private int endOffset = 0;  
        /**
         * Filled by loadAttributes on every tag event. It is cleared only after the reflective
         * reads succeed, so after a failure it keeps the previous tag's attributes.
         */
        private HashMap<String, String> attributes = new HashMap<String, String>();
        String color;
        String size;
        String href;
        
        private NfontTagHandler() {
        }
        
        /** 通过反射读取当前标签的属性 */
        private void loadAttributes(XMLReader xReader) {  
            try {  
                // Reads the parser's private field for the element being built. A missing field or
                // a wrong type lands in the catch below and leaves the map as it was.
                Field elementField = xReader.getClass().getDeclaredField("theNewElement");  
                elementField.setAccessible(true);  
                if (elementField != null) {  
                    Object element = elementField.get(xReader);  
                    if (element != null) {  
                        Field attsField = element.getClass().getDeclaredField("theAtts");  
                        attsField.setAccessible(true);  
                        if (attsField != null) {  
                            Object atts = attsField.get(element);  
                            if (atts != null) {  
                                Field dataField = atts.getClass().getDeclaredField("data");  
                                dataField.setAccessible(true);  
                                String[] data = (String[])dataField.get(atts);  
                                Field lengthField = atts.getClass().getDeclaredField("length");
                                lengthField.setAccessible(true);
                                int xLength =  (Integer)lengthField.get(atts);
                                attributes.clear();  
                                for (int i=0; i < xLength; i++) {  
                                    // In the SAX AttributesImpl array each attribute takes five
                                    // slots (uri, local name, qualified name, type, value). Slot 1
                                    // becomes the key and slot 4 the value, so for i = 1 the key
                                    // is data[6] and the value is data[9]. A repeated name keeps
                                    // the last value.
                                    attributes.put(data[(i*5)+1], data[(i*5)+4]);  
                                }  
                            }  
                        }  
                    }  
                }  
            } catch (Exception e) {  
                e.printStackTrace();  
            }  
        }  
        
        public void markStart (String tag, Editable output, XMLReader xmlReader) {
            // The length of the text built so far is where the tagged text begins.
            this.startOffset = output.length();
        }
        
        public void applySpans (String tag, Editable output, XMLReader xmlReader) {
            this.endOffset = output.length();
            // Cleared before each close so a tag without an attribute never reuses the last tag's
            // value.
            color = null;
            size = null;
            href = null;
            if (tag.equalsIgnoreCase("nfont")) {
                color = this.attributes.get("color");
                size = this.attributes.get("size");
                href = this.attributes.get("href");
                if (!TextUtils.isEmpty(color)) {
                    // Color.parseColor throws IllegalArgumentException for an unrecognised color
                    // string; such a color is skipped and the text keeps its default color.
                    try {
                        output.setSpan(new ForegroundColorSpan(Color.parseColor(color)), this.startOffset, this.endOffset, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
                
                if (!TextUtils.isEmpty(size)) {
                    // Keeps only what comes before the first "px": "14px" becomes "14" and a bare
                    // "14" stays "14". The true flag makes AbsoluteSizeSpan treat 14 as dip.
                    size = size.split("px")[0];
                    try {
                        // A non-integer such as "1.5" throws NumberFormatException, and the text
                        // keeps its size.
                        output.setSpan(new AbsoluteSizeSpan(Integer.parseInt(size),true), this.startOffset, this.endOffset, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                
                if(!TextUtils.isEmpty(href)){
                    // Only the presence of href is checked here. Each span keeps its own link.
                    output.setSpan(new RecInfoClickableSpan(new LinkInfo(href, BookHtmlTextView.this)), this.startOffset, this.endOffset, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        
        

        @Override
        public void handleTag(boolean opening, String tag, Editable output,
                XMLReader xmlReader) {
            
            // Attributes are reloaded on every event, including closing tags and tags other than
            // nfont.
            this.loadAttributes(xmlReader);
            
            if (tag.equalsIgnoreCase("nfont")) {
                if (opening) {
                    this.markStart(tag,output,xmlReader);
                }else {
                    this.applySpans(tag,output, xmlReader);
                }
            }
            
        }
        
    }
}

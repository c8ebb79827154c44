/*
 * Shows a block's keywords scattered over one of three fixed slot groups from the layout: A with 8
 * TextViews, B with 9 and C with 8. On each addItem and each reload tap, refreshWords hides every
 * slot, picks a group at random, then pairs random words with random slots. Each filled slot
 * carries its RecInfo as its tag. onClick reads that tag to start SearchRecomActivity with the
 * word's name and st. addItem calls refreshWords only for a non-empty list, which refreshWords
 * needs because it draws random indices from recInfos.
 */
package jb.activity.mbook.ViewFactory;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norrobex.overseas.R;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.protocol.response2.RecBlock;
import com.norrobex.recom.RecDataSource;
import com.norrobex.search.SearchRecomActivity;
import com.norrobex.stat.StatReporter;
import com.norrobex.util.AnimationUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class BookRecomSearchKeyWordView extends FrameLayout implements RecDataSource,View.OnClickListener{
    
	private TextView titleView;
    private Context context;
    private TextView reloadView;
    
    private TextView wordA1View;
    private TextView wordA2View;
    private TextView wordA3View;
    private TextView wordA4View;
    private TextView wordA5View;
    private TextView wordA6View;
    private TextView wordA7View;
    private TextView wordA8View;
    
    private TextView wordB1View;
    private TextView wordB2View;
    private TextView wordB3View;
    private TextView wordB4View;
    private TextView wordB5View;
    private TextView wordB6View;
    private TextView wordB7View;
    private TextView wordB8View;
    private TextView wordB9View;
    
    private TextView wordC1View;
    private TextView wordC2View;
    private TextView wordC3View;
    private TextView wordC4View;
    private TextView wordC5View;
    private TextView wordC6View;
    private TextView wordC7View;
    private TextView wordC8View;
    
    private List<RecInfo> recInfos;
	private RecBlock data;
	private RecomViewFactory clickHandler;
	
	/**
	 * One Random is shared by the group, word and slot draws.
	 */
	private Random random = new Random();
	
	private List<TextView> groupA = new ArrayList<TextView>();
    private List<TextView> groupB = new ArrayList<TextView>();
    private List<TextView> groupC = new ArrayList<TextView>();
    /**
     * Slots filled by the latest refresh: either a whole shared group or a new list holding a
     * subset of one.
     */
    private List<TextView> currentGroup = new ArrayList<TextView>();
    /**
     * Sets remove duplicate picks, so a word or slot drawn twice counts once.
     */
    private Set<RecInfo> selectedInfos = new HashSet<RecInfo>();
    private List<RecInfo> shownInfos = new ArrayList<RecInfo>();
    private Set<TextView> shownViews = new HashSet<TextView>();
    /**
     * Order A, B, C. refreshWords picks an index at random, and hideAll walks all three.
     */
    private List<List> groups = new ArrayList<List>();

    public BookRecomSearchKeyWordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context)
	{
		this.context = context;
		clickHandler = RecomViewFactory.getInstance();
		
		inflate(context, R.layout.mb_searchkeywordview_layout, this);
		reloadView = (TextView) findViewById(R.id.keyword_reload);
		reloadView.setVisibility(View.VISIBLE);
		reloadView.setOnClickListener(this);
		
		wordA1View = (TextView) findViewById(R.id.keyword_A1);
		wordA2View = (TextView) findViewById(R.id.keyword_A2);
		wordA3View = (TextView) findViewById(R.id.keyword_A3);
		wordA4View = (TextView) findViewById(R.id.keyword_A4);
		wordA5View = (TextView) findViewById(R.id.keyword_A5);
		wordA6View = (TextView) findViewById(R.id.keyword_A6);
		wordA7View = (TextView) findViewById(R.id.keyword_A7);
		wordA8View = (TextView) findViewById(R.id.keyword_A8);
		// Clearing before adding keeps each group at exactly its layout slots if init is ever run
		// again on this instance.
		groupA.clear();
		groupA.add(wordA1View);
		groupA.add(wordA2View);
		groupA.add(wordA3View);
		groupA.add(wordA4View);
		groupA.add(wordA5View);
		groupA.add(wordA6View);
		groupA.add(wordA7View);
		groupA.add(wordA8View);
		
		wordB1View = (TextView) findViewById(R.id.keyword_B1);
		wordB2View = (TextView) findViewById(R.id.keyword_B2);
		wordB3View = (TextView) findViewById(R.id.keyword_B3);
		wordB4View = (TextView) findViewById(R.id.keyword_B4);
		wordB5View = (TextView) findViewById(R.id.keyword_B5);
		wordB6View = (TextView) findViewById(R.id.keyword_B6);
		wordB7View = (TextView) findViewById(R.id.keyword_B7);
		wordB8View = (TextView) findViewById(R.id.keyword_B8);
		wordB9View = (TextView) findViewById(R.id.keyword_B9);
		groupB.clear();
		groupB.add(wordB1View);
		groupB.add(wordB2View);
		groupB.add(wordB3View);
		groupB.add(wordB4View);
		groupB.add(wordB5View);
		groupB.add(wordB6View);
		groupB.add(wordB7View);
		groupB.add(wordB8View);
		groupB.add(wordB9View);
		
		wordC1View = (TextView) findViewById(R.id.keyword_C1);
		wordC2View = (TextView) findViewById(R.id.keyword_C2);
		wordC3View = (TextView) findViewById(R.id.keyword_C3);
		wordC4View = (TextView) findViewById(R.id.keyword_C4);
		wordC5View = (TextView) findViewById(R.id.keyword_C5);
		wordC6View = (TextView) findViewById(R.id.keyword_C6);
		wordC7View = (TextView) findViewById(R.id.keyword_C7);
		wordC8View = (TextView) findViewById(R.id.keyword_C8);
		groupC.clear();
		groupC.add(wordC1View);
		groupC.add(wordC2View);
		groupC.add(wordC3View);
		groupC.add(wordC4View);
		groupC.add(wordC5View);
		groupC.add(wordC6View);
		groupC.add(wordC7View);
		groupC.add(wordC8View);
		
		groups.clear();
		groups.add(groupA);
		groups.add(groupB);
		groups.add(groupC);
		
		wordA1View.setOnClickListener(this);
		wordA2View.setOnClickListener(this);
		wordA3View.setOnClickListener(this);
		wordA4View.setOnClickListener(this);
		wordA5View.setOnClickListener(this);
		wordA6View.setOnClickListener(this);
		wordA7View.setOnClickListener(this);
		wordA8View.setOnClickListener(this);
		
		wordB1View.setOnClickListener(this);
		wordB2View.setOnClickListener(this);
		wordB3View.setOnClickListener(this);
		wordB4View.setOnClickListener(this);
		wordB5View.setOnClickListener(this);
		wordB6View.setOnClickListener(this);
		wordB7View.setOnClickListener(this);
		wordB8View.setOnClickListener(this);
		wordB9View.setOnClickListener(this);
		
		wordC1View.setOnClickListener(this);
		wordC2View.setOnClickListener(this);
		wordC3View.setOnClickListener(this);
		wordC4View.setOnClickListener(this);
		wordC5View.setOnClickListener(this);
		wordC6View.setOnClickListener(this);
		wordC7View.setOnClickListener(this);
		wordC8View.setOnClickListener(this);
		
		// The title is looked up last; addItem sets its text and visibility.
		titleView = (TextView) findViewById(R.id.keyword_title);
	}
	
	/**
	 * Words are placed only after hideAll, so slots left over from the previous refresh do not
	 * stay visible.
	 */
	private void refreshWords()
	{
		hideAll();
    	
    	currentGroup = groups.get(random.nextInt(groups.size()));
    	selectedInfos.clear();
    	shownViews.clear();
    	// With at least as many words as slots, it draws random words until there is one per slot.
    	// For example, group B with 20 words ends with up to 9 distinct words. The 200-draw cap
    	// stops it early when the words hold many duplicates, and the unfilled trailing slots then
    	// stay hidden.
    	if(currentGroup.size() <= recInfos.size())
    	{
    		for(int i = 0; selectedInfos.size() < currentGroup.size() && i < 200 ; i++ )
            	selectedInfos.add(recInfos.get(random.nextInt(recInfos.size())));
    		
    	}else
    	{
    		// With fewer words than slots, it draws random distinct slots until there is one per
    		// word. For example, 5 words in group A fill 5 of its 8 slots, and every word is
    		// shown.
    		for(int i = 0; shownViews.size() < recInfos.size() && i < 200 ; i++ )
    			shownViews.add(currentGroup.get(random.nextInt(currentGroup.size())));
    		
    		// Only the picked slots are filled; the shared group itself stays whole.
    		currentGroup = new ArrayList<TextView>(shownViews);
    		selectedInfos.addAll(recInfos);
    	}
    	shownInfos.clear();
    	// shownInfos takes the HashSet's iteration order, so words do not land in slots in the
    	// order of recInfos.
    	shownInfos.addAll(selectedInfos);
    	
    	
    	// Slot i gets word i. Slots past the end of shownInfos keep the INVISIBLE state set by
    	// hideAll.
    	for(int i = 0 ; i < currentGroup.size(); i++)
    	{
    		TextView w = currentGroup.get(i);
    		if(shownInfos.size() > i && w != null)
    		{
	    		w.setText(shownInfos.get(i).getName());
	    		w.setTag(shownInfos.get(i));
	    		w.setVisibility(View.VISIBLE);
	    		AnimationUtil.scaleFadeIn(w);
    		}
    	}
		
	}
    
    /**
     * INVISIBLE rather than GONE keeps each hidden slot's space, so the visible words stay at
     * their laid-out positions.
     */
    private void hideAll()
    {
		for(List group : groups)
		{
			for(Iterator<TextView> it = group.iterator(); it.hasNext();)
        	{
        		TextView item = it.next();
        		item.setVisibility(View.INVISIBLE);
        	}
		}
    }

	@Override
	public int getBlockStyle() {
		// Returns 0 for every block, unlike the other block views, which report the block's style.
		return 0;
	}

	@Override
	public void addItem(RecBlock dat) {
		if(dat == null || dat == this.data)
	    	return;
	    
		this.data = dat;
		this.recInfos = this.data.getRecInfos();
		
		// A block with no words hides the whole view, not just its contents.
		if(this.recInfos == null || this.recInfos.size() <= 0)
		{
			titleView.setVisibility(View.GONE);
			reloadView.setVisibility(View.GONE);
			this.setVisibility(View.GONE);
		}
    	else
    	{
    		this.setVisibility(View.VISIBLE);
    		titleView.setText(this.data.getTitle());
    		titleView.setVisibility(View.VISIBLE);
    		// refreshWords runs only in this branch because random.nextInt throws on an empty
    		// list's size of 0.
    		refreshWords();
    		reloadView.setVisibility(View.VISIBLE);
    	}
	}

	@Override
	public void clear() {
	}

	@Override
	public void onClick(View v) {
		if(v == null)
			return;
		// The reload control is also a TextView, so its id must be checked first; otherwise it
		// would be handled as a keyword and read for a missing tag.
		if(v.getId() == R.id.keyword_reload)
    	{
			refreshWords();
			StatReporter.countEvent("refresh_hot_word");
    	}else if(v instanceof TextView)
    	{
    		TextView tv = (TextView)v;
    		// The tag was set by refreshWords to the RecInfo shown in this slot.
    		RecInfo ri = (RecInfo)tv.getTag();
    		Intent intent = new Intent(getContext(), SearchRecomActivity.class);
    		intent.putExtra("search_key_word", ri.getName());
    		intent.putExtra("search_st", ri.getSt());
            
    		getContext().startActivity(intent);
    	}
	}
	
}

/*
 * Static facade that reads GridView layout values through one implementation, picked by API level
 * in the static initializer. Each public method only delegates to impl. BaseImpl supplies fixed
 * fallback values, ApiLevel11Impl overrides the column count with the real getter, and
 * ApiLevel16Impl inherits that and also reads the real column width and spacings.
 */
package jb.activity.mbook.widget.supergridview.compat;

import android.annotation.TargetApi;
import android.os.Build;
import android.widget.GridView;

/**
 * ----------------------------------------------
 * <p>
 * *************  GridView 兼容方法  *************
 */
public class GridCompat{
	
    interface GridCompatImpl {
        int getNumColumns(GridView gv);
        int getColumnWidth(GridView gv);
        int getVerticalSpacing(GridView gv);
        int getHorizontalSpacing(GridView gv);
    }
    
    static class BaseImpl implements GridCompatImpl {
        @Override
        public int getNumColumns(GridView gv) {
            // Callers get -1 for the column count, and 0 for width and spacings, wherever the
            // platform getter is not used.
            return -1;
        }
        
        @Override
        public int getColumnWidth(GridView gv) {
            return 0;
        }
        
        @Override
        public int getVerticalSpacing(GridView gv) {
            return 0;
        }
        
        @Override
        public int getHorizontalSpacing(GridView gv) {
            return 0;
        }
    }
    
    @TargetApi(11)
    static class ApiLevel11Impl extends BaseImpl {
    	
        @Override
        public int getNumColumns(GridView gv) {
            return gv.getNumColumns();
        }
    }
    
    @TargetApi(16)
    static class ApiLevel16Impl extends ApiLevel11Impl {
    	
        @Override
        public int getColumnWidth(GridView gv) {
        	return gv.getColumnWidth();
        }
        
        @Override
        public int getVerticalSpacing(GridView gv) {
        	return gv.getVerticalSpacing();
        }
        
        @Override
        public int getHorizontalSpacing(GridView gv) {
            return gv.getHorizontalSpacing();
        }
    }
        
    /**
     * Assigned once, when the class loads, before any public method can call it.
     */
    static GridCompatImpl impl;
    static {
        final int version = Build.VERSION.SDK_INT;
        // Levels are tested from highest to lowest. For example, SDK 19 gets ApiLevel16Impl, while
        // SDK 14 gets ApiLevel11Impl, whose width and spacing calls still return BaseImpl's 0.
        if (version >= 16) {
            impl = new ApiLevel16Impl();
        } else if (version >= 11) {
            impl = new ApiLevel11Impl();
        } else {
            impl = new BaseImpl();
        }
    }
    
    public static int getNumColumns(GridView gv) {
        return impl.getNumColumns(gv);
    }
    public static int getColumnWidth(GridView gv) {
        return impl.getColumnWidth(gv);
    }
    public static int getVerticalSpacing(GridView gv) {
        return impl.getVerticalSpacing(gv);
    }
    public static int getHorizontalSpacing(GridView gv) {
        return impl.getHorizontalSpacing(gv);
    }
}

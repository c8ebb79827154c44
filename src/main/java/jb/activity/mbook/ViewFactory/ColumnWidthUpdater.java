/*
 * Runnable that sets the grid's column width to one third of its current width, giving three
 * columns.
 */
package jb.activity.mbook.ViewFactory;

/**
 * ColumnWidthUpdater Class
 * 用于设置网格视图列表列宽
 */
class ColumnWidthUpdater implements Runnable {
    final BookRecomRefreshTableView tableView;

    /**
     * 构造函数
     *
     * @param tableView 书籍推荐刷新表格视图
     */
    ColumnWidthUpdater(BookRecomRefreshTableView tableView) {
        this.tableView = tableView;
    }

    @Override
    public void run() {
        // 计算网格列宽，1/3 网格宽度
        int w = this.tableView.gridView.getWidth();
        // Integer division drops the remainder, so a 1000-pixel grid gets 333-pixel columns.
        int widthPerColumn = (w / 3);
        this.tableView.gridView.setColumnWidth(widthPerColumn);
    }
}

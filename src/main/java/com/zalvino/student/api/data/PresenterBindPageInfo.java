/*
 * Runs paged list loading. loadData picks the 1-based page number and hands a new subscriber to
 * the listener's onLoad, which is expected to fetch that page and push it into the subscriber. The
 * subscriber's onNext stores the page count and advances the page, and its onCompleted reports
 * completion and, once the page passes the count, no more data. Both sides share pageIndex,
 * totalPage and isRefresh, and setLoadDataListener must run before loadData.
 */
package com.zalvino.student.api.data;

import com.xw.ext.http.retrofit.api.data.PageInfo;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ErrorSubscriber;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class PresenterBindPageInfo<T> {
    private int PAGE_SIZE = 10;
    private int pageIndex = 1;
    private int totalPage;
    private boolean isRefresh;
    private OnPresenterLoadListener<T> onPresenterLoadListener;

    public PresenterBindPageInfo() {

    }

    public PresenterBindPageInfo(int pageSize) {
        PAGE_SIZE = pageSize;
    }

    public void setLoadDataListener(OnPresenterLoadListener<T> onPresenterLoadListener) {
        this.onPresenterLoadListener = onPresenterLoadListener;
    }

    /**
     * totalPage starts at 0, so a load-more before any page has arrived stops at once with
     * onCompleted(false). With totalPages of 3, a refresh loads page 1, then load-mores fetch
     * pages 2 and 3, and the next one sees 4 > 3 and returns without calling onLoad.
     */
    public void loadData(boolean isRefresh) {
        this.isRefresh = isRefresh;
        if (isRefresh) {
            pageIndex = 1;
        } else {
            if (pageIndex > totalPage) {
                onPresenterLoadListener.onCompleted(false);
                return;
            }
        }
        onPresenterLoadListener.onLoad(new PresenterSubscriber(), pageIndex, PAGE_SIZE);
    }

    public int getTotalPage() {
        return totalPage;
    }

    public interface OnPresenterLoadListener<T> {

        void onLoad(Subscriber<PageInfo<T>> subscriber, int pageIndex, int pageSize);

        void onError(boolean isRefresh, ApiException e);

        void onSuccess(List<T> list, boolean isRefresh);

        void onCompleted(boolean isRefresh);

        void onNoneMoreData();

    }

    private class PresenterSubscriber extends ErrorSubscriber<PageInfo<T>> {

        @Override
        public void onCompleted() {
            onPresenterLoadListener.onCompleted(isRefresh);
            if (pageIndex > totalPage) {
                onPresenterLoadListener.onNoneMoreData();
            }
        }

        @Override
        protected void onError(ApiException ex) {
            onPresenterLoadListener.onError(isRefresh, ex);
        }

        @Override
        public void onNext(PageInfo<T> pageInfo) {
            // A null page sets totalPage to 0 and leaves pageIndex unchanged, so later load-mores
            // stop; only this path passes a null list to onSuccess.
            if (pageInfo == null) {
                totalPage = 0;
                onPresenterLoadListener.onSuccess(null, isRefresh);
                return;
            }
            totalPage = pageInfo.totalPages;
            pageIndex++;
            List<T> list = new ArrayList<>();
            if(pageInfo.dataList != null){
                list = pageInfo.dataList;
            }
            onPresenterLoadListener.onSuccess(list, isRefresh);
        }
    }


}

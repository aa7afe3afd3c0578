package com.zalvino.lib.common.adapter;

/**
 * 列表适配器基类。实现与 com.xw.ext.weixin.ui.BaseAdapter 相同，直接沿用它；
 * BaseAdapter.BaseViewHolder、BaseAdapter.OnItemClickListener 即父类中的同名类型。
 */
public abstract class BaseAdapter<T, VH extends com.xw.ext.weixin.ui.BaseAdapter.BaseViewHolder<T>>
        extends com.xw.ext.weixin.ui.BaseAdapter<T, VH> {
}

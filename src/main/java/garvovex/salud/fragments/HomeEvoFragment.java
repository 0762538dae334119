/*
 * Shows a horizontal pager of cards on the home screen. Each card is a child fragment built from a
 * CustomPagerItem: type 0 is an empty placeholder, and types 1 and 2 bind a name, value and image.
 * populate() fetches the items from UtilsHome and hands them to the adapter together with the
 * click listener current at that moment. The adapter then rebuilds one HomeEvoItemFragment per
 * item. Page-change and item-click listeners can be set before or after the view exists, because
 * the fragment keeps them in fields and applies them when it creates the view.
 */
package garvovex.salud.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import garvovex.salud.R;
import garvovex.salud.databinding.HomeEvoItemType0Binding;
import garvovex.salud.databinding.HomeEvoItemType1Binding;
import garvovex.salud.databinding.HomeEvoItemType2Binding;
import garvovex.salud.utils.UtilsHome;
import garvovex.salud.utils.UtilsTextView;
import garvovex.salud.widgets.ViewPagerWrapContent;

public class HomeEvoFragment extends Fragment
{
    public ViewPagerWrapContent vpEvo = null;
    private ViewPagerAdapter pagerAdapter = null;
    /**
     * Kept so that listeners() can register it again on a newly created ViewPager if the view is
     * recreated.
     */
    private ViewPager.SimpleOnPageChangeListener mOnFirstPageListener = null;
    private ItemClickListener mItemClickListener = null;

    public HomeEvoFragment()
    {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View ret = inflater.inflate(R.layout.home_fragment_evo, container, false);
        this.vpEvo = ret.findViewById(R.id.vpEvo);

        pagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
        this.vpEvo.setAdapter(pagerAdapter);
        // A negative margin makes neighbouring pages overlap by the elevation dimension.
        vpEvo.setPageMargin(-(int) vpEvo.getContext().getResources()
                .getDimension(R.dimen.elevation));

        populate();

        listeners();

        // Once laid out, adjust margin and padding so the pages are centered in the viewport
        vpEvo.post(() ->
        {
            // Runs after layout, because widths are zero before the pager has been measured.
            float viewportWidth = vpEvo.getWidth()
                    - vpEvo.getPaddingLeft()
                    - vpEvo.getPaddingRight();
            ViewGroup vpChild = ((ViewGroup) vpEvo.getChildAt(0));
            View vpFragmentChild = vpChild.getChildAt(0);
            float childWidth = vpFragmentChild.getWidth();

            // Converts the fraction of the width that one page takes into pages per viewport: 1 /
            // 0.5 gives 2.
            float pageWidth = 1f /vpEvo.getAdapter().getPageWidth(0);

            // Centres the visible pages. For example, a viewport of 1000 px with 300 px children
            // gives (1000 - 300 * 2) / 2 / 2 = 100, so the margin becomes -100 and each side gets
            // 100 px of padding if the current padding is smaller.
            float offset = (viewportWidth - childWidth * pageWidth) / pageWidth / 2;
            vpEvo.setAnimatedPageMargin((int) -offset);

            if ( offset > vpEvo.getPaddingLeft() )
            {
                vpEvo.setPadding((int) offset, 0, (int) offset, 0);
            }
        });

        return ret;
    }

    private void populate()
    {
        List<CustomPagerItem> values = UtilsHome.getPagerValues5(getContext());
        // An empty list becomes a single type 0 placeholder card, so the pager is never blank.
        // This requires the returned list to accept add().
        if (values.isEmpty())
        {
            values.add(new CustomPagerItem(null, null, CustomPagerItem.TYPE_0));
        }
        pagerAdapter.setItems(values, mItemClickListener);

        // At half-width pages two cards fit on screen at once, so swiping is allowed only when
        // there are three or more.
        vpEvo.setPagingEnabled(values.size() > 2);
    }

    private void listeners()
    {
        if (mOnFirstPageListener != null)
        {
            vpEvo.addOnPageChangeListener(mOnFirstPageListener);
        }
    }

    /**
     * Fetches the items again and rebuilds every page, which also passes on any click listener set
     * since the last populate().
     */
    public void onRefresh()
    {
        populate();
    }

    public void setOnItemClickListener(ItemClickListener listener)
    {
        mItemClickListener = listener;
    }

    public interface ItemClickListener
    {
        void onItemClick(CustomPagerItem item);
    }

    /**
     * If the view already exists, the listener is attached at once. Otherwise listeners() attaches
     * it in onCreateView.
     */
    public void setOnPageListener(ViewPager.SimpleOnPageChangeListener listener)
    {
        mOnFirstPageListener = listener;
        if (vpEvo != null)
        {
            vpEvo.addOnPageChangeListener(listener);
        }
    }

    /**
     * Holds prebuilt fragments instead of creating them in getItem, and reports every page as half
     * the pager width.
     */
    private static class ViewPagerAdapter extends FragmentStatePagerAdapter
    {
        private List<HomeEvoItemFragment> mFragmentList = new ArrayList<>();

        private List<CustomPagerItem> mItemList = new ArrayList<>();
        float width = 0.5f;

        public ViewPagerAdapter(FragmentManager manager)
        {
            super(manager);
        }

        @Override
        public Fragment getItem(int position)
        {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount()
        {
            return mFragmentList.size();
        }

        @Override
        public int getItemPosition(Object object)
        {
            // Returning POSITION_NONE makes the pager drop and recreate every page after
            // notifyDataSetChanged, so setItems fully replaces the old cards.
            return POSITION_NONE;
        }

        @Override
        public float getPageWidth(int position)
        {
            return width;
        }

        public List<CustomPagerItem> getItems()
        {
            return mItemList;
        }

        /**
         * Both lists are cleared and refilled in the same order, so index i of the fragment list
         * always corresponds to index i of the item list.
         */
        public void setItems(List<CustomPagerItem> list, ItemClickListener itemClickListener)
        {
            mItemList.clear();
            mFragmentList.clear();
            mItemList.addAll(list);
            for (CustomPagerItem pe : list)
            {
                HomeEvoItemFragment item = HomeEvoItemFragment.newInstance(pe, itemClickListener);
                mFragmentList.add(item);
            }
            notifyDataSetChanged();
        }
    }

    public static class HomeEvoItemFragment extends Fragment
    {
        private CustomPagerItem item;
        private ItemClickListener itemListener;

        public HomeEvoItemFragment()
        {
            super();
        }

        /**
         * The item and listener are stored directly for immediate use. The item's fields are also
         * copied into the arguments, because a fragment recreated by the system keeps only its
         * Bundle.
         */
        public static HomeEvoItemFragment newInstance(CustomPagerItem pe, ItemClickListener listener)
        {
            HomeEvoItemFragment evoFrag = new HomeEvoItemFragment();
            evoFrag.item = pe;
            evoFrag.itemListener = listener;
            Bundle args = new Bundle();
            args.putString("internalName", pe.internalName);
            args.putString("name", pe.name);
            args.putString("value", pe.value);
            args.putInt("src", pe.src);
            args.putInt("type", pe.type);
            evoFrag.setArguments(args);
            return evoFrag;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            View ret = null;
            // A fragment recreated by the system rebuilds its item from the arguments.
            if (item == null && getArguments() != null)
            {
                Bundle args = getArguments();
                item = new CustomPagerItem(args.getString("internalName"), args.getString("name"),
                        args.getInt("type"));
                item.setValue(args.getString("value"));
                item.setSrc(args.getInt("src"));
            }
            // A type other than 0, 1 or 2 leaves ret null, so no click handler is attached and no
            // view is returned.
            switch (item.type)
            {
                case CustomPagerItem.TYPE_0:
                    ret = createNoneFragment(inflater);
                    break;

                case CustomPagerItem.TYPE_1:
                    ret = createEvoFragment(inflater);
                    break;

                case CustomPagerItem.TYPE_2:
                    ret = createSintomaFragment(inflater);
                    break;
            }

            if (ret != null)
            {
                View base = ret.findViewById(R.id.base);
                base.setOnClickListener(view ->
                {
                    // A recreated fragment has no itemListener, so the click falls back to the
                    // listener currently held by the parent HomeEvoFragment.
                    ItemClickListener listener = itemListener != null ? itemListener
                            : ((HomeEvoFragment) getParentFragment()).mItemClickListener;
                    if (listener != null)
                    {
                        listener.onItemClick(item);
                    }
                });
            }
            return ret;
        }

        private View createNoneFragment(LayoutInflater inflater)
        {
            HomeEvoItemType0Binding binding = HomeEvoItemType0Binding.inflate(inflater);
            return binding.getRoot();
        }

        /**
         * The type 1 and type 2 layouts are filled the same way and differ only in the binding
         * class. The item's name, value and image are copied into the binding.
         */
        private View createEvoFragment(LayoutInflater inflater)
        {
            HomeEvoItemType1Binding binding = HomeEvoItemType1Binding.inflate(inflater);

            UtilsTextView.autoSizeText(binding.tvValue, 14, 40);
            UtilsTextView.autoSizeText(binding.tvText, 14, 40);
            if (item != null)
            {
                binding.setName(item.name);
                binding.setValue(item.value);
                binding.setSrc(item.src);
            }

            return binding.getRoot();
        }

        private View createSintomaFragment(LayoutInflater inflater)
        {
            HomeEvoItemType2Binding binding = HomeEvoItemType2Binding.inflate(inflater);

            UtilsTextView.autoSizeText(binding.tvValue, 14, 40);
            UtilsTextView.autoSizeText(binding.tvText, 14, 40);
            if (item != null)
            {
                binding.setName(item.name);
                binding.setValue(item.value);
                binding.setSrc(item.src);
            }

            return binding.getRoot();
        }
    }

    /**
     * Value defaults to an empty string and src defaults to 0 until their setters are called. The
     * internal name and type cannot change after construction.
     */
    public static class CustomPagerItem
    {
        public final static int TYPE_0 = 0;
        public final static int TYPE_1 = 1;
        public final static int TYPE_2 = 2;

        private final String internalName;
        private String name;
        private String value;
        private int src;
        private int type;

        public CustomPagerItem(String internalName, String name, int type)
        {
            this.internalName = internalName;
            this.name = name;
            this.value = "";
            this.type = type;
            this.src = 0;
        }

        public String getName()
        {
            return name;
        }

        public void setName(String name)
        {
            this.name = name;
        }

        public String getValue()
        {
            return value;
        }

        public void setValue(String value)
        {
            this.value = value;
        }

        public int getSrc()
        {
            return src;
        }

        public void setSrc(int src)
        {
            this.src = src;
        }

        public int getType()
        {
            return type;
        }

        public String getInternalName()
        {
            return internalName;
        }
    }
}

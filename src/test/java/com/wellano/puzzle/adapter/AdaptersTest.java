/*
 * Binds each list adapter to items parsed from short JSON and reads back the views it fills:
 * titles, tag texts and colours, dates, and the model Glide was asked to load for each cover. A
 * bare Activity supplies the context and a FrameLayout serves as parent. bind makes a fresh holder
 * for each position, while two cases reuse one holder to show that binding replaces values left by
 * an earlier position. Cover checks use IndexFragmentTest.model, which reads the model from the
 * Glide request stored on the view.
 */
package com.wellano.puzzle.adapter;

import static com.wellano.puzzle.fragment.IndexFragmentTest.model;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wellano.puzzle.R;
import com.zsxf.framework.bean.VideoInfoBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The anonymous TypeToken carries the List element type to Gson, so elements come back as
     * VideoInfoBean. The JSON here uses unquoted keys and single quotes, which this fromJson call
     * accepts.
     */
    private static List<VideoInfoBean> items(String json) {
        return new Gson().fromJson(json, new TypeToken<List<VideoInfoBean>>() {
        }.getType());
    }

    /** A fresh holder of the adapter, bound to pos. */
    private <H extends RecyclerView.ViewHolder> View bind(RecyclerView.Adapter<H> adapter, int pos) {
        // The FrameLayout only acts as parent while the row is inflated and is never attached.
        H holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, pos);
        return holder.itemView;
    }

    private static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    private static int solid(View item, int id) {
        // Tag backgrounds are GradientDrawables, so their solid fill is read through getColor's
        // default colour and compared with parsed hex strings.
        return ((GradientDrawable) item.findViewById(id).getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void boutiqueBindsCoverTitleAndColouredTags() throws Exception {
        // Tags are split on the full-width comma. The first word picks tag1's colour and the
        // second picks tag2's; for example, 中级 gives #448ACA and 海外营销 gives #F19149. The fourth
        // row shows that 其他 gets the same colour as 初级 and 最新 the same as 热门.
        List<VideoInfoBean> list = items("[{title:'A',coverImage:'',tags:'初级，广告投放'},{title:'B',coverImage:'file:///b.png',tags:'中级，海外营销'},"
                + "{title:'C',tags:'高级，热门'},{title:'D',tags:'其他，最新'}]");
        BoutiqueDataAdapter adapter = new BoutiqueDataAdapter(activity, list);
        String[][] colors = {{"#84CCC9", "#FF7073"}, {"#448ACA", "#F19149"}, {"#4C65E4", "#FF1F1F"}, {"#84CCC9", "#FF1F1F"}};
        for (int i = 0; i < 4; i++) {
            View item = bind(adapter, i);
            String[] tags = list.get(i).getTags().split("，");
            assertEquals(list.get(i).getTitle(), text(item, R.id.item_boutique_title));
            assertEquals(tags[0], text(item, R.id.item_boutique_tag1));
            assertEquals(tags[1], text(item, R.id.item_boutique_tag2));
            assertEquals(Color.parseColor(colors[i][0]), solid(item, R.id.item_boutique_tag1));
            assertEquals(Color.parseColor(colors[i][1]), solid(item, R.id.item_boutique_tag2));
        }
        // An empty coverImage falls back to the homepage1 resource, while a set coverImage reaches
        // Glide as the string itself.
        assertEquals(R.mipmap.homepage1, model(bind(adapter, 0).findViewById(R.id.item_boutique_img)));
        assertEquals("file:///b.png", model(bind(adapter, 1).findViewById(R.id.item_boutique_img)));
    }

    @Test
    public void subjectBindsCoverTitleDateAndTagByPosition() throws Exception {
        // The date is the second part of description split on "· ": "a· b· c" gives "b", and a
        // description without the separator, or no description, gives an empty date.
        List<VideoInfoBean> list = items("[{title:'A',coverImage:'',description:'拼图· 2024-02-11'},{title:'B',coverImage:'file:///b.png',"
                + "description:'无日期'},{title:'C'},{title:'D',description:'a· b· c'}]");
        SubjectDataAdapter adapter = new SubjectDataAdapter(activity, list);
        String[] dates = {"2024-02-11", "", "", "b"};
        // The tag and its background follow the position, not the item: positions 0 and 3 get 精选
        // with the hot background, and 1 and 2 get 最新 with the new one.
        String[] tags = {"精选", "最新", "最新", "精选"};
        int[] backgrounds = {R.drawable.btn_subject_hot, R.drawable.btn_subject_new, R.drawable.btn_subject_new, R.drawable.btn_subject_hot};
        // one holder, as when the list scrolls
        SubjectDataAdapter.RecyclerViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        for (int i = 0; i < 4; i++) {
            adapter.onBindViewHolder(holder, i);
            View item = holder.itemView;
            // Each title is shown with twelve leading spaces.
            assertEquals("            " + list.get(i).getTitle(), text(item, R.id.item_subject_title));
            assertEquals(dates[i], text(item, R.id.item_subject_data));
            assertEquals(tags[i], text(item, R.id.item_subject_tag));
            // Drawables loaded from one resource share a constant state, so comparing constant
            // states shows which background resource was set.
            assertEquals(activity.getDrawable(backgrounds[i]).getConstantState(), item.findViewById(R.id.item_subject_tag).getBackground().getConstantState());
        }
        assertEquals(R.mipmap.homepage1, model(bind(adapter, 0).findViewById(R.id.item_subject_img)));
        assertEquals("file:///b.png", model(bind(adapter, 1).findViewById(R.id.item_subject_img)));
    }

    @Test
    public void listAdaptersBindCoverOrPlaceholderAndTitle() throws Exception {
        // The four list adapters share one cover rule, and an empty coverImage shows default_img
        // here, not the homepage1 placeholder used above.
        List<VideoInfoBean> list = items("[{title:'A',coverImage:'',categoryId:'995'},{title:'B',coverImage:'file:///b.png',categoryId:'995'}]");
        Object[] covers = {R.mipmap.default_img, "file:///b.png"};
        RecyclerView.Adapter<?>[] adapters = {new FilterDataAdapter(activity, list), new FilterGridDataAdapter(activity, list),
                new IndexClassDataAdapter(activity, list), new ClassListDataAdapter(activity, list)};
        for (int i = 0; i < 2; i++) {
            for (RecyclerView.Adapter<?> adapter : adapters) {
                View item = bind(adapter, i);
                // Only the two filter adapters bind a title, into item_filter_title. The other two
                // show their cover in tv_img, and no title is checked for them.
                if (adapter instanceof FilterDataAdapter || adapter instanceof FilterGridDataAdapter) {
                    assertEquals(list.get(i).getTitle(), text(item, R.id.item_filter_title));
                    assertEquals(covers[i], model(item.findViewById(R.id.item_filter_img)));
                } else {
                    assertEquals(covers[i], model(item.findViewById(R.id.tv_img)));
                }
            }
        }
        // a puzzle (995) item shows its open layer only while selected (the first starts selected); other items never
        list.add(items("[{title:'C',categoryId:'993'}]").get(0));
        // A fresh adapter starts with position 0 selected. Binding 0, then 1, then 0 again on one
        // reused holder shows that the layer follows the selection rather than the holder's last
        // state, and the 993 item at position 2 stays hidden.
        ClassListDataAdapter classList = new ClassListDataAdapter(activity, list);
        ClassListDataAdapter.RecyclerViewHolder holder = classList.onCreateViewHolder(new FrameLayout(activity), 0);
        int[] shown = {View.VISIBLE, View.GONE, View.VISIBLE, View.GONE};
        int[] positions = {0, 1, 0, 2};
        for (int i = 0; i < 4; i++) {
            classList.onBindViewHolder(holder, positions[i]);
            assertEquals(shown[i], holder.itemView.findViewById(R.id.item_open_container).getVisibility());
        }
    }
}

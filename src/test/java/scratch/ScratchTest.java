package scratch;

import static org.robolectric.Shadows.shadowOf;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import adapter.BaseRecyclerAdapter;
import adapter.CacheViewHolder;
import com.qb.ad.sdk.R;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import java.io.File;
import java.io.FileOutputStream;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class ScratchTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    final Context context = RuntimeEnvironment.getApplication();
    @Test
    public void t() throws Exception {
        BaseRecyclerAdapter<String, CacheViewHolder> ad = new BaseRecyclerAdapter<String, CacheViewHolder>(R.layout.cache_item) {
            @Override
            public void bindView(CacheViewHolder holder, String item) {
                ((TextView) holder.findView(R.id.name)).setText(item);
            }
        };
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(ad);
        ad.setItems(new ArrayList<>(Arrays.asList("a", "b", "c")));
        List<View> rows = testsupport.Views.rows(list);
        CacheViewHolder holder = new CacheViewHolder(rows.get(0));
        File png = tmp.newFile("p.png");
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("LEN " + png.length() + " " + png);
        ImageView icon = holder.findView(R.id.icon);
        holder.loadImage(context, R.id.icon, png.getPath(), R.drawable.app);
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            if (i % 20 == 0) System.out.println("W " + ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() + " " + icon.getTag(R.id.image_request));
        }
    }
}

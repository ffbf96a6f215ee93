package cn.dallabex.nixan;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;

import cn.dallabex.nixan.activity.CourseDetailActivity;
import cn.dallabex.nixan.activity.CourseListActivity;

public class ClassifyTest extends AppTest {

    @Test
    public void aSubcategorysCoursesOpenTheirDetail() {
        CourseListActivity list = launch(CourseListActivity.class, new Intent().putExtra("title", "Uyghur tili").putExtra("id", 1));
        assertEquals("Uyghur tili", text(list, R.id.headerTitle));
        GridView grid = list.findViewById(R.id.course_list_gridView);
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(2, grid.getAdapter().getCount());
        View second = grid.getAdapter().getView(1, null, grid);
        assertEquals("Uyghur tili: sozlishish", ((TextView) second.findViewById(R.id.course_list_adapter_title)).getText().toString());
        grid.performItemClick(null, 1, 0);
        Intent intent = nextStarted(list);
        assertEquals(CourseDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("id", 0));

        CourseListActivity empty = launch(CourseListActivity.class, new Intent().putExtra("title", "Matematika").putExtra("id", 2));
        waitFor(() -> empty.findViewById(R.id.course_list_no_msg_text).getVisibility() == View.VISIBLE);
    }
}

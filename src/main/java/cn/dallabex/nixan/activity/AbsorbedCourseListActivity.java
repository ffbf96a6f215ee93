package cn.dallabex.nixan.activity;

/** The courses of one home category (extras "catid" and "title"); a tap opens the course. */
public class AbsorbedCourseListActivity extends CourseListActivity {

    @Override
    protected String dataUrl() {
        // A missing "catid" extra asks for category 0.
        return "https://app.example/android/v1.home/categoryclasses?catid=" + getIntent().getIntExtra("catid", 0);
    }
}

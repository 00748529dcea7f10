// Stand-in for Fragmentation's SupportActivity: the app's activity base, an AppCompatActivity.
package me.yokeyword.fragmentation;

import android.support.v7.app.AppCompatActivity;

public class SupportActivity extends AppCompatActivity {
}

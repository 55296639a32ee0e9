package app.widget4

import android.content.Context
import com.selsator.livewallpaper.R

class CompactTodoListWidget(context: Context, tag: String) :
    TodoListWidget(context, tag) {
    override val layoutId: Int get() {
        return R.layout.layoutId2131559043
    }
}

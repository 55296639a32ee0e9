package app.datepicker

import android.content.Context
import android.graphics.Paint
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.SearchBarBinding
import app.ui.base.BaseListAdapter
import com.selsator.livewallpaper.widget.widgets.todolist.data.TodoItem

class TodoListAdapter(val context: Context) :
    BaseListAdapter<TodoItem>(context) {

    inner class TodoViewHolder(private val itemBinding: SearchBarBinding) :
        BaseViewHolder(itemBinding) {


        override fun bind(item: TodoItem?, position: Int) {
            bindTodo(item as TodoItem?, position)
        }

        /**
         * Completed items are styled through the selected state and a strikethrough.
         */
        fun bindTodo(item: TodoItem?, position: Int) {
            item?.let { item ->
                itemBinding.apply {
                    clearButton.isSelected = item.completed
                    input.isSelected = item.completed
                    // On later binds, setText fires any watcher already on this input, so the
                    // listener also hears text set here.
                    input.setText(item.desc)
                    // one watcher per position, registered only once
                    if(textWatchers.containsKey(position).not()) {
                        val textWatcher = object : TextWatcher{
                            override fun beforeTextChanged(
                                s: CharSequence?,
                                start: Int,
                                count: Int,
                                after: Int
                            ) {

                            }

                            override fun onTextChanged(
                                s: CharSequence?,
                                start: Int,
                                before: Int,
                                count: Int
                            ) {
                                listener?.onDescChanged(item, s.toString())
                            }

                            override fun afterTextChanged(s: Editable?) {

                            }

                        }
                        input.addTextChangedListener(textWatcher)
                        textWatchers[position] = textWatcher
                    }

                    if(item.completed) {
                        input.setPaintFlags(
                            Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
                        )
                    } else {
                        // Resets flags so recycled rows lose the strikethrough. This also clears
                        // the anti-alias flag.
                        input.setPaintFlags(0)
                    }
                }
            }
        }

    }
    /**
     * Until a listener is set, text edits are not reported.
     */
    private var listener: OnDescChangedListener? = null
    /**
     * Entries are only added, never removed, so a position registers a watcher at most once.
     */
    private val textWatchers = mutableMapOf<Int, TextWatcher>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return TodoViewHolder(SearchBarBinding.inflate(LayoutInflater.from(parent.context),
            parent, false))
    }

    fun setListener(listener: OnDescChangedListener) {
        this.listener = listener
    }

    interface OnDescChangedListener {
        fun onDescChanged(item: TodoItem, desc: String)
    }
}

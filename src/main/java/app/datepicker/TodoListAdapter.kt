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

        /**
         * The watcher added on the last bind, kept so that the next bind can detach it from input.
         */
        private var currentWatcher: TextWatcher? = null

        override fun bind(item: TodoItem?, position: Int) {
            bindTodo(item as TodoItem?, position)
        }

        fun bindTodo(item: TodoItem?, position: Int) {
            item?.let { item ->
                itemBinding.apply {
                    // The selected state of both views mirrors the item's completed flag.
                    clearButton.isSelected = item.completed
                    input.isSelected = item.completed
                    // The watcher from an earlier bind is removed first, so the listener does
                    // not hear text set here.
                    currentWatcher?.let { input.removeTextChangedListener(it) }
                    currentWatcher = null
                    input.setText(item.desc)
                    // one watcher per holder, for the item bound now
                    run {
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
                                // Reports the full text on each change, with the item captured at
                                // bind time; nothing is reported while no listener is set.
                                listener?.onDescChanged(item, s.toString())
                            }

                            override fun afterTextChanged(s: Editable?) {

                            }

                        }
                        input.addTextChangedListener(textWatcher)
                        currentWatcher = textWatcher
                        textWatchers[position] = textWatcher
                    }

                    // Completed rows get strike-through with anti-aliasing; other rows have their
                    // paint flags reset to 0, which removes the strike-through.
                    if(item.completed) {
                        input.setPaintFlags(
                            Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
                        )
                    } else {
                        input.setPaintFlags(0)
                    }
                }
            }
        }

    }
    /**
     * Null until setListener is called.
     */
    private var listener: OnDescChangedListener? = null
    /**
     * Holds the latest watcher registered for each position.
     */
    private val textWatchers = mutableMapOf<Int, TextWatcher>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return TodoViewHolder(SearchBarBinding.inflate(LayoutInflater.from(parent.context),
            parent, false))
    }

    /**
     * Replaces any earlier listener. Watchers read it at each change, so holders bound before this
     * call still report to the new listener.
     */
    fun setListener(listener: OnDescChangedListener) {
        this.listener = listener
    }

    interface OnDescChangedListener {
        fun onDescChanged(item: TodoItem, desc: String)
    }
}

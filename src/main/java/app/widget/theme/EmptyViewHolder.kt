/*
 * Holds a blank view for rows whose view type the adapter does not handle.
 */
package app.widget.theme

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class EmptyViewHolder(view: View) : RecyclerView.ViewHolder(view)

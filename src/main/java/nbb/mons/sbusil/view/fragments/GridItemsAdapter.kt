/*
 * Shows a list of OneSkin items as cells, each with an image from the bundled decorator/ assets
 * and a favourite checkbox. Cell and checkbox clicks only invoke the caller's callbacks; the
 * adapter never changes an item itself. After the caller changes favourites or assigns gridItems,
 * it must notify the adapter so cells are rebound.
 */
package nbb.mons.sbusil.view.fragments

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import nbb.mons.sbusil.OneSkin
import nbb.mons.sbusil.databinding.GridOneItemBinding
import nbb.mons.sbusil.utils.AppValues.FOLDER_IMGS

class GridItemsAdapter : RecyclerView.Adapter<GridItemsAdapter.VHImplementation>() {
    /**
     * Assigning this does not notify the adapter by itself.
     */
    var gridItems : List<OneSkin> = emptyList()
    var gridItemClicked : ((OneSkin) -> Unit)? = null
    var gridStarClicked : ((OneSkin) -> Unit)? = null

    inner class VHImplementation(val binding : GridOneItemBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bindView(oneSkin: OneSkin) {
            val context = itemView.context
            // The image is decoded from assets on every bind, and use closes the stream
            // afterwards.
            context.assets.open(FOLDER_IMGS + oneSkin.bigimage).use {
                binding.gridoneomage.setImageDrawable(Drawable.createFromStream(it, null))
            }
            binding.gridonecheckbox.apply {
                isChecked = oneSkin.isFavedItem
                // Tapping toggles the box on screen before the callback runs. The box shows
                // isFavedItem again only at the next bind.
                setOnClickListener { gridStarClicked?.invoke(oneSkin) }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = VHImplementation(
        GridOneItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    override fun onBindViewHolder(holder: VHImplementation, position: Int) {
        holder.bindView(gridItems[position])
        holder.itemView.setOnClickListener {
            // This reads gridItems at click time with the bind-time position, so replacing the
            // list must be followed by a rebind.
            gridItemClicked?.invoke(gridItems[position])
        }
    }

    override fun getItemCount(): Int {
        return gridItems.size
    }


}

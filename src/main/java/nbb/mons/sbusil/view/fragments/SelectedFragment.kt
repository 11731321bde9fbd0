/*
 * Shows a purchase screen with two price texts, a looping background video, two text views that
 * open URIs from string resources, and a text that starts the billing flow. All billing state
 * comes from the host activity, cast to AAAgy, which holds the billing client and the nullable sku
 * details. onCreateView fills the texts with the price string resource, and showPrice later
 * replaces those parts with sku's price. Until sku is set, tapping the purchase text only shows a
 * toast.
 */
package nbb.mons.sbusil.view.fragments

import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import android.widget.VideoView
import androidx.fragment.app.Fragment
import com.android.billingclient.api.BillingFlowParams
import nbb.mons.sbusil.R
import nbb.mons.sbusil.view.AAAgy

class SelectedFragment: Fragment() {
    /**
     * Assigned in onCreateView; showPrice before the view exists throws
     * UninitializedPropertyAccessException.
     */
    lateinit var texting: TextView
    /**
     * Set in onCreateView alongside texting and rewritten by showPrice, so the same lateinit rule
     * applies.
     */
    lateinit var chatting: TextView
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = layoutInflater.inflate(R.layout.select_or_noob,container,false)
        val textushka = view.findViewById<TextView>(R.id.textushka)
        val wrappable = view.findViewById<VideoView>(R.id.wrappable)
        texting = view.findViewById<TextView>(R.id.texting)
        chatting = view.findViewById<TextView>(R.id.chatting)
        val start = view.findViewById<TextView>(R.id.start)
        val end = view.findViewById<TextView>(R.id.end)
        start.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.kjhjgvhbkjnlkm)))
            startActivity(intent)
        }
        end.setOnClickListener {
            // startActivity throws when no installed app handles the URI; the catch prints the
            // error and shows a toast instead of letting the exception leave the click handler.
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.mjnhbjgvjj)))
                startActivity(intent)
            } catch (e: Exception) {
                println(e.toString())
                Toast.makeText(context,getString(R.string.gbhjsbeknlpfvjns),Toast.LENGTH_SHORT).show()
            }
        }
        // Starts the purchase flow once the activity has loaded the SKU details
        textushka.setOnClickListener{
            // The null check is what makes the sku!! below safe to evaluate; the cast throws
            // ClassCastException if the fragment sits in any other activity type.
            if ((activity as AAAgy).sku!=null) {
                (activity as AAAgy).billingClient.launchBillingFlow(
                    activity as AAAgy,
                    BillingFlowParams.newBuilder().setSkuDetails((activity as AAAgy).sku!!).build()
                )
            } else Toast.makeText(context, getString(R.string.nbvhgjbknjl),Toast.LENGTH_SHORT).show()
        }
        // Placeholder text uses the price string resource until showPrice swaps in the price from
        // the SKU details.
        texting.text = StringBuffer()
            .append(getString(R.string.a))
            .append(" ")
            .append(getString(R.string.price))
            .append(" ")
            .append(getString(R.string.b))
            .toString()
        // Here the price resource appears twice, once after the c text and once after the d text.
        chatting.text = StringBuffer()
            .append(getString(R.string.c))
            .append(" ")
            .append(getString(R.string.price))
            .append(". ")
            .append(getString(R.string.d))
            .append(" ")
            .append(getString(R.string.price))
            .append(". ")
            .append(getString(R.string.e))
            .toString()
        wrappable.setVideoURI(Uri.parse("android.resource://" + context?.getPackageName() + "/" + R.raw.patrisia))
        // The MediaPlayer exists only once preparation finishes, so looping is set here and
        // playback starts only after that.
        wrappable.setOnPreparedListener(MediaPlayer.OnPreparedListener { mp ->
            mp.isLooping=true
            wrappable.start()
        })
        return view
    }
    // Fills the texts with the price taken from the loaded SKU details
    fun showPrice(){
        // Needs a non-null sku on the activity, since each sku!! throws NullPointerException
        // otherwise.
        texting.text = StringBuffer()
            .append(getString(R.string.a))
            .append(" ")
            .append((activity as AAAgy).sku!!.price)
            .append(" ")
            .append(getString(R.string.b))
            .toString()
        // Places sku's price at both spots where onCreateView used the price resource.
        chatting.text = StringBuffer()
            .append(getString(R.string.c))
            .append(" ")
            .append((activity as AAAgy).sku!!.price)
            .append(" ")
            .append(getString(R.string.d))
            .append(" ")
            .append((activity as AAAgy).sku!!.price)
            .append(" ")
            .append(getString(R.string.e))
            .toString()
    }
}

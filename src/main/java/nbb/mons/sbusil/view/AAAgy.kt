/*
 * Gates a skin grid behind a Play Billing subscription and, once access is confirmed, seeds and
 * shows skins from a local Room database. onCreate builds the billing client and connects. On a
 * successful setup it checks existing subscription purchases and either shows the splash and
 * starts loading or stacks SelectedFragment over the grid, then fetches the subscription's
 * SkuDetails so that fragment can show a price. A new purchase is acknowledged and, on success,
 * the paywall is swapped for the splash before loading starts. Paywall, splash and item screens
 * all stack in topframeholder, and closeTopScreen pops them and reveals the menu.
 */
package nbb.mons.sbusil.view

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.room.Room
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nbb.mons.sbusil.OneSkin
import nbb.mons.sbusil.R
import nbb.mons.sbusil.data.DatabaseDao
import nbb.mons.sbusil.data.DatabaseInstance
import nbb.mons.sbusil.databinding.ActivityMainBinding
import nbb.mons.sbusil.usecase.MainViewModel
import nbb.mons.sbusil.utils.AppValues.FOLDER_IMGS
import nbb.mons.sbusil.utils.AppValues.GENASSETFOLDER
import nbb.mons.sbusil.utils.AppValues.GRIDITEMSCOUNT
import nbb.mons.sbusil.utils.AppValues.dbStoragePath
import nbb.mons.sbusil.view.fragments.GridItemsAdapter
import nbb.mons.sbusil.view.fragments.OneSkinFragment
import nbb.mons.sbusil.view.fragments.SelectedFragment
import nbb.mons.sbusil.view.fragments.SplashFragment

class AAAgy : AppCompatActivity() {
    private lateinit var binding: ActivityMainBinding
    private lateinit var skinsAdapter: GridItemsAdapter
    lateinit var mvm: MainViewModel
    /**
     * Chooses what bindView shows: 0 shows every skin, 1 only faved ones; only the tab clicks
     * change it.
     */
    private var activeTabIndex = 0

    lateinit var billingClient: BillingClient
    /**
     * Stays true until closeTopScreen runs, so a back press during paywall or splash finishes the
     * activity instead of popping the top fragment.
     */
    private var isLoading: Boolean = true
    /**
     * The same product id is both requested in the SkuDetails query and matched against its
     * results.
     */
    val subscriptionSku = "forb_portin_kris"

    /**
     * Filled by the SkuDetails callback; it stays null until that answer arrives.
     */
    var sku: SkuDetails? = null


    /**
     * Built lazily on first access, which here first happens on the IO dispatcher in
     * populateIfEmpty; main thread queries are allowed, so Room does not throw when this DAO is
     * used from the UI thread.
     */
    internal val databaseDao: DatabaseDao by lazy {
        Room.databaseBuilder(this, DatabaseInstance::class.java, dbStoragePath)
            .allowMainThreadQueries()
            .build().provideDaoInstance()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)


        // The listener receives the result of each purchase flow, separately from the startup
        // check of existing purchases further down.
        billingClient = BillingClient.newBuilder(applicationContext)
            .enablePendingPurchases()
            .setListener(object : PurchasesUpdatedListener {
                override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
                    // A null list is ignored whatever the response code; purchases for another
                    // package or not in PURCHASED state, such as pending ones, are skipped.
                    if (purchases != null) {


                        try {
                            for (purchase in purchases) {
                                if (purchase.packageName == applicationContext.packageName &&
                                    purchase.purchaseState == Purchase.PurchaseState.PURCHASED
                                ) {

                                    val acknowledgePurchaseParams =
                                        AcknowledgePurchaseParams
                                            .newBuilder()
                                            .setPurchaseToken(purchase.purchaseToken)
                                            .build()

                                    // A purchase Play never sees acknowledged is refunded, and
                                    // only an OK acknowledgement moves the user from paywall to
                                    // splash and loading.
                                    billingClient.acknowledgePurchase(
                                        acknowledgePurchaseParams,
                                        object : AcknowledgePurchaseResponseListener {
                                            override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
                                                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                                                    // Pops the paywall's entry first so the splash takes
                                                    // its place rather than stacking above it.
                                                    replacePaywallWithSplash()
                                                    startLoading()
                                                }
                                            }
                                        })
                                }
                            }
                        } catch (e: Exception) {

                            // An exception stops the loop, so purchases after the failing one are
                            // not handled; it is only printed.
                            println(e.toString())
                        }

                    }

                }
            }
            ).build()

        // Everything after connecting happens only when setup reports OK; on any other code
        // nothing is added and loading never starts.
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingServiceDisconnected() {

            }

            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // queryPurchases answers synchronously from the Play Store's cache, so it can
                    // run directly inside this callback.
                    val activeSubscriptionsRequest =
                        billingClient.queryPurchases(BillingClient.SkuType.SUBS)
                    val purchases = activeSubscriptionsRequest.purchasesList

                    if (purchases != null) {
                        for (purchase in purchases) {

                            // Each owned subscription triggers showSplashAndLoad; the paywall is
                            // added only when the entry being checked is the last one and is not
                            // PURCHASED. Example: for a single pending entry, index 0 plus 1
                            // equals size 1, so SelectedFragment is added.
                            if (purchase.packageName == packageName &&
                                purchase.purchaseState == Purchase.PurchaseState.PURCHASED
                            ) {

                                showSplashAndLoad()

                            } else {
                                if (purchases.indexOf(purchase) + 1 == purchases.size) {
                                    supportFragmentManager.beginTransaction().addToBackStack(null)
                                        .add(R.id.topframeholder, SelectedFragment()).commit()
                                }

                            }
                        }
                    }
                    // A null or empty list means no subscription at all, so the paywall is shown.
                    if(purchases.isNullOrEmpty()){
                        supportFragmentManager.beginTransaction().addToBackStack(null)
                            .add(R.id.topframeholder, SelectedFragment()).commit()
                    }


                    // The price lookup runs on every OK setup, whether or not a subscription was
                    // found.
                    val skuDetailsParams = SkuDetailsParams.newBuilder().setType(BillingClient.SkuType.SUBS)
                        .setSkusList(listOf(subscriptionSku)).build()

                    billingClient.querySkuDetailsAsync(skuDetailsParams,
                        object : SkuDetailsResponseListener {
                            override fun onSkuDetailsResponse(
                                billingResult: BillingResult,
                                skuDetailsList: MutableList<SkuDetails>?,
                            ) {
                                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                                    for (skuDetails in skuDetailsList) {

                                        // Stores the matching details and, if the first fragment
                                        // in the manager's list is the paywall, asks it to display
                                        // the price now.
                                        if (skuDetails.sku == subscriptionSku) {
                                            sku = skuDetails
                                            if (supportFragmentManager.fragments[0] is SelectedFragment) {
                                                (supportFragmentManager.fragments[0] as SelectedFragment).showPrice()
                                            }


                                        }
                                    }

                                }
                            }
                        })

                }
            }
        })


    }

    /**
     * Used when a subscription already exists: the splash goes on top of the stack with no paywall
     * to replace.
     */
    fun showSplashAndLoad() {
        addSplash()
        startLoading()

    }


    /**
     * Ends the loading phase: pops the top entry, such as the splash or an item screen, shows the
     * menu, and from then on back presses pop fragments.
     */
    fun closeTopScreen() {
        isLoading = false
        supportFragmentManager.popBackStack()
        binding.menuMenu.visibility = View.VISIBLE
    }

    fun addSplash() {
        supportFragmentManager.beginTransaction().addToBackStack(null)
            .add(R.id.topframeholder, SplashFragment()).commit()
    }

    /**
     * Pop then replace leaves one back stack entry, now holding the splash instead of the paywall.
     */
    fun replacePaywallWithSplash() {
        supportFragmentManager.popBackStack()
        supportFragmentManager.beginTransaction().addToBackStack(null)
            .replace(R.id.topframeholder, SplashFragment()).commit()
    }

    /**
     * Seeding runs on IO; the nested switch to Main then wires the UI in an order that matters:
     * mvm is used by the adapter's star callback and by bindView, and skinsAdapter must exist
     * before bindView assigns items. lifecycleScope cancels this work if the activity is
     * destroyed.
     */
    internal fun startLoading() {
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                populateIfEmpty()
                withContext(Dispatchers.Main) {
                    mvm = MainViewModel(databaseDao)
                    setupMainRecycler()
                    bindView()
                    setMenuClicks()
                }
            }
        }
    }

    override fun onBackPressed() {
        if (isLoading) {
            finish()
        } else {
            super.onBackPressed()
        }
    }


    /**
     * Column count comes from GRIDITEMSCOUNT; item taps open the detail screen and star taps go to
     * the view model.
     */
    internal fun setupMainRecycler() {
        skinsAdapter = GridItemsAdapter().apply {
            gridItemClicked = ::openOneItemFragment
            gridStarClicked = { mvm.onCheckBoxClicked(it) }
        }

        binding.activityList.apply {
            layoutManager = GridLayoutManager(this@AAAgy, GRIDITEMSCOUNT)
            adapter = skinsAdapter
        }
    }

    /**
     * The observer is bound to this activity's lifecycle and reads activeTabIndex at each
     * emission, so a tab change takes effect on the next value, which the tab click requests
     * through fetchDB.
     */
    internal fun bindView() {
        mvm.oneSkinListLD.observe(this) {
            var shownSkins = it
            if (activeTabIndex == 1) {
                shownSkins = it.filter { it.isFavedItem }
            }
            // notifyDataSetChanged redraws every cell because no diff is computed.
            skinsAdapter.gridItems = shownSkins
            skinsAdapter.notifyDataSetChanged()

        }
    }


    /**
     * Each tab highlights itself and dims the other, sets activeTabIndex before fetchDB so the
     * next list is filtered for it, then closes whatever screen sits above the grid.
     */
    internal fun setMenuClicks() {
        binding.tab1.setOnClickListener {
            binding.tab1.background = ContextCompat.getDrawable(this, R.drawable.tab_a)
            binding.tab1.setTextColor(ContextCompat.getColor(this, R.color.aquablue))
            binding.tab2.background = ContextCompat.getDrawable(this, R.drawable.tab_b)
            binding.tab2.setTextColor(ContextCompat.getColor(this, R.color.textcolor_f))
            activeTabIndex = 0
            mvm.fetchDB()


            closeTopScreen()
        }
        binding.tab2.setOnClickListener {
            binding.tab2.background = ContextCompat.getDrawable(this, R.drawable.tab_a)
            binding.tab2.setTextColor(ContextCompat.getColor(this, R.color.aquablue))
            binding.tab1.background = ContextCompat.getDrawable(this, R.drawable.tab_b)
            binding.tab1.setTextColor(ContextCompat.getColor(this, R.color.textcolor_f))
            activeTabIndex = 1
            mvm.fetchDB()

            closeTopScreen()
        }
    }

    /**
     * The detail screen stacks over the grid in the same holder, so a back press after loading
     * pops it.
     */
    private fun openOneItemFragment(os: OneSkin) {
        supportFragmentManager
            .beginTransaction()
            .addToBackStack(null)
            .add(R.id.topframeholder, OneSkinFragment.getInstance(os))
            .commit()
    }


    // Seeds the database from the bundled asset folders when it has no skins yet
    internal suspend fun populateIfEmpty() {
        // The block runs only when allSkins returns an empty list; existing rows are never
        // touched.
        databaseDao.allSkins().ifEmpty {
            // A null listing of the image folder inserts nothing.
            assets.list(FOLDER_IMGS)?.let {
                val textures = assets.list(GENASSETFOLDER)
                for (i in it.indices) {

                    // Images and textures are paired by position in their listings; a null
                    // textures listing stores an empty string. Example: images [a, b] and textures
                    // [x, y] insert (a, x) and (b, y).
                    val texture = textures?.get(i) ?: ""

                    // Every seeded skin starts unfaved, so tab 1 shows nothing until the user
                    // stars items.
                    val oneItem = OneSkin(it[i], texture, false)
                    databaseDao.insertOneSkin(oneItem)
                }
            }
        }
    }


}

package nbb.mons.sbusil.usecase

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nbb.mons.sbusil.OneSkin
import nbb.mons.sbusil.data.DatabaseDao

/**
 * Keeps the skin list for observers and runs each database call on the IO dispatcher. Each write
 * ends with fetchDB, which re-reads the whole table and posts it to the LiveData.
 */
class MainViewModel(private  val databaseDao: DatabaseDao) : ViewModel() {

    private val mutableSkinsLD = MutableLiveData<List<OneSkin>>()
    val oneSkinListLD: LiveData<List<OneSkin>>
        get() = mutableSkinsLD

    init {
        // The list is loaded as soon as the model is created.
        fetchDB()
    }

    fun fetchDB(){
        viewModelScope.launch {
            withContext(Dispatchers.IO){
                // postValue is needed because this runs off the main thread.
                mutableSkinsLD.postValue(databaseDao.allSkins())
            }
        }
    }

    fun fillDataBase(osList: List<OneSkin>){
        viewModelScope.launch {
            withContext(Dispatchers.IO){
                for (skin in osList){
                    databaseDao.insertOneSkin(skin)
                }
                // The reload starts only after every insert above has finished.
                fetchDB()
            }
        }
    }

    fun onCheckBoxClicked(os: OneSkin){
        viewModelScope.launch {
            withContext(Dispatchers.IO){
                // The caller's object is changed in place, then stored; the update finds the row
                // by its two image fields.
                os.isFavedItem = !os.isFavedItem
                databaseDao.updateOneItem(os)
                fetchDB()
            }
        }
    }

}

package nbb.mons.sbusil.view.fragments

import android.animation.Animator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import nbb.mons.sbusil.databinding.SplashFragmentBinding
import nbb.mons.sbusil.view.AAAgy

class SplashFragment : Fragment(), Animator.AnimatorListener {
    private lateinit var binding: SplashFragmentBinding
    private lateinit var progressAnimator: ValueAnimator
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = SplashFragmentBinding.inflate(layoutInflater)
        return binding.root
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // prepareAnim must run first, since startAnim uses the lateinit animator.
        prepareAnim()
        startAnim()
    }
    private fun prepareAnim(){
        // Progress runs 0 to 100 over 3200 ms, about 50 at 1600 ms.
        progressAnimator = ValueAnimator.ofInt(0,100)
        progressAnimator.apply {
            duration = 3200L
            addListener(this@SplashFragment)
            addUpdateListener {
                binding.mmdnprogressL.progress = it.animatedValue as Int
            }
        }
    }

    private fun startAnim(){
        progressAnimator.start()
    }

    // Held while the screen is away, since the end's back-stack pop would throw once state is saved.
    override fun onStop() {
        super.onStop()
        progressAnimator.pause()
    }

    override fun onStart() {
        super.onStart()
        progressAnimator.resume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops with the view, so the splash ends only while the fragment has its activity.
        progressAnimator.removeAllListeners()
        progressAnimator.cancel()
    }

    override fun onAnimationStart(animation: Animator?) {
    }

    /**
     * Moves the activity on from the splash. Not called after onDestroyView, which removes this
     * listener before it cancels.
     */
    override fun onAnimationEnd(animation: Animator?) {
        (activity as AAAgy).closeTopScreen()
    }

    override fun onAnimationCancel(animation: Animator?) {
    }

    override fun onAnimationRepeat(animation: Animator?) {
    }
}

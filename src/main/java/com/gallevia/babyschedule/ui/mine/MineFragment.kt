package com.gallevia.babyschedule.ui.mine

import androidx.fragment.app.Fragment

class MineFragment : Fragment()

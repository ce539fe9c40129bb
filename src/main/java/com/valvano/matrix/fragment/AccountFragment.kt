/*
 * Lists the accounts stored under an admin login, lets the user add or delete them, and passes one
 * to the host activity for device allocation. newInstance puts the admin name and password into
 * the arguments, and onCreate reads them back. initView then loads the accounts through DataCenter
 * and binds them to the adapter. Each add or delete is written through DataCenter, DeviceControl
 * and LkCommand, and bumps LkConfig.accountVersion before DataCenter().setVersion() is called. The
 * fragment must be built with newInstance, because the admin credentials are force-unwrapped, and
 * it must be hosted by AccountActvity.
 */
package com.valvano.matrix.fragment

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valvano.imms.R
import com.valvano.imms.databinding.FragmentAccountBinding
import com.valvano.matrix.AccountActvity
import com.valvano.matrix.db.DataCenter
import com.valvano.matrix.ui.MessageDialog
import com.valvano.matrix.util.MultiviewLiveData
import com.valvano.video.LkConfig
import com.valvano.video.command.DeviceControl
import com.valvano.video.command.LkCommand
import com.valvano.video.model.Acount

class AccountFragment : Fragment() {
    private lateinit var binding: FragmentAccountBinding
    private var name: String? = null
    private var pwd: String? = null
    /**
     * Set in onCreateView by casting the host activity, so any other host throws
     * ClassCastException there.
     */
    lateinit var irActivity: AccountActvity
    lateinit var accountAdapter: AccountAdapter
    private var context: Context? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            name = it.getString(ARG_PARAM1)
            pwd = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding =  FragmentAccountBinding.inflate(inflater)
        irActivity = activity as AccountActvity
        initView()
        return binding.root
    }

    /**
     * Builds the add-account dialog; the confirm button adds the account, and the dialog stays
     * open when DataCenter reports an error.
     */
    private fun loginDialog() {
        val view = View.inflate(requireContext(), R.layout.dialog_login,null)
        val et_name = view.findViewById<EditText>(R.id.name)
        val et_password = view.findViewById<EditText>(R.id.pwd)
        val title= view.findViewById<TextView>(R.id.title)
        title.text = requireContext().getString(R.string.AddAccount)
        val dialog = AlertDialog.Builder(requireContext()).setView(view).create()

        val confirm = view.findViewById<TextView>(R.id.confirm)
        confirm.text = requireContext().getString(R.string.Add)
        confirm.setOnClickListener {
            val name =  et_name.text
            // Only the name is trimmed; the password is kept exactly as typed.
            val trim: String = name.trim().toString()
            val pwd =  et_password.text.toString()

            // The version counter is bumped before addAccount runs, so this happens before the
            // error check.
            LkConfig.accountVersion++

            val user=DataCenter().addAccount(trim, pwd,this.name!!,this.pwd!!,requireContext())
           // A non-null error on the returned Acount means the add failed; the message is shown
           // and the dialog stays open.
           if (user.error!=null)
           {
               Toast.makeText(requireContext(), user.error, Toast.LENGTH_SHORT).show()
               return@setOnClickListener
           }
            // This is the same list object as accounts in initView, so the new entry also counts
            // toward the 50-account limit.
            accountAdapter.data.add(user)
            DeviceControl.get().addAount(
                user.name,
                user.pwd,
                user.admin,
                user.adminPwd
            )

            LkCommand.addUser(
                user.name,
                user.pwd,
                user.admin,
                user.adminPwd
            )
            // The new entry was appended, so its index is size - 1.
            accountAdapter.notifyItemInserted(accountAdapter.data.size - 1)
            DataCenter().setVersion()

            dialog.dismiss()
        }
        val cancel = view.findViewById<View>(R.id.cancel)
        cancel.setOnClickListener { dialog.dismiss() }
        val density: Float =resources.displayMetrics.density
        dialog.show()
        val window = dialog.window
        if (window != null) {
            val params = window.attributes
            // The width is 437 in density-independent units converted to pixels; at a density of
            // 2.0 this gives 874 px. It is set after show(), once the window exists.
            params.width = (437 * density).toInt()
            window.attributes = params
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    private fun initView() {
        // Throws if the fragment was not created through newInstance, because name and pwd would
        // be null.
        val accounts = DataCenter().getAccounts(name!!,pwd!!,requireContext())
        val size = accounts.size
        // Hide the admin's own account from the list
        for (i in 0 until size) {
            // Only the first account whose name equals its admin is removed; break stops the loop
            // before the shrunken list is indexed further.
            if (accounts[i].name == accounts[i].admin) {
                accounts.removeAt(i)
                break
            }
        }
        binding.recycler.layoutManager = LinearLayoutManager(requireContext())
        accountAdapter = AccountAdapter(accounts)
        binding.recycler.adapter = accountAdapter
        // The limit counts the listed accounts, which excludes the hidden admin entry.
        binding.add.setOnClickListener { if ( accounts.size>=50){
            Toast.makeText(requireContext(), getString(R.string.CreateAccountTips), Toast.LENGTH_SHORT)
                .show()
            return@setOnClickListener
        }
            loginDialog()
        }
    }

    companion object {
        private val ARG_PARAM1 = "1"
        private val ARG_PARAM2 = "2"

        @JvmStatic
        fun newInstance(param1: String, param2: String): AccountFragment {
            val fragment = AccountFragment()
            val args = Bundle()
            args.putString(ARG_PARAM1,param1)
            args.putString(ARG_PARAM2,param2)
            fragment.arguments = args
            return fragment
        }
    }



    /**
     * Binds name and password rows; each row's delete and allocate buttons act on that row's
     * Acount.
     */
    inner class AccountAdapter(var data: MutableList<Acount>) : RecyclerView.Adapter<MyHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
            val inflate = LayoutInflater.from(parent.context).inflate(R.layout.item_account, parent, false)
            return MyHolder(inflate)
        }

        override fun getItemCount(): Int {
            return data.size
        }

        override fun onBindViewHolder(holder: MyHolder, position: Int) {
            val acount = data[position]
            holder.name.text = acount.name
            holder.pwd.text = acount.pwd
            holder.delete.setOnClickListener {
                val showDeleteAccTipDialog = MessageDialog(requireContext())
                showDeleteAccTipDialog.show(getString(R.string.DeleteAccount), getString(R.string.delete_account), View.OnClickListener {
                    // layoutPosition is read when the delete is confirmed, not when the row was
                    // bound, so earlier removals do not shift the index.
                    val deleteAccount = data.removeAt(holder.layoutPosition)
                    LkConfig.accountVersion++
                    DataCenter().setVersion()
                    DataCenter().delAccount(deleteAccount,requireContext())
                    DeviceControl.get()
                        .delAccount(
                            deleteAccount.name,
                            deleteAccount.pwd,
                            deleteAccount.admin,
                            deleteAccount.adminPwd
                        )
                    // LkCommand.deleteUser gets only name and pwd, while DeviceControl also gets
                    // the admin credentials.
                    LkCommand.deleteUser(deleteAccount.name,deleteAccount.pwd)
                    MultiviewLiveData.delDeviceCount(deleteAccount);
                    notifyItemRemoved(holder.layoutPosition)
                })
            }
            holder.setDeivce.setOnClickListener {
                // Hands the row's credentials to the host activity, which performs the device
                // allocation.
                irActivity.let { it1 -> it1.allocateDevice(acount.name,acount.pwd) }
            }
        }
    }

    /**
     * Looks up the row's views once, so binding only sets text and listeners.
     */
    class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var name: TextView
        var pwd: TextView
        var delete: View
        var setDeivce: View

        init {
            name = itemView.findViewById(R.id.name)
            pwd = itemView.findViewById(R.id.pwd)
            delete = itemView.findViewById(R.id.delete)
            setDeivce = itemView.findViewById(R.id.setDeivce)
        }
    }
}
